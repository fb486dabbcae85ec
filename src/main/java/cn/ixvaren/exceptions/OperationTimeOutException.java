package cn.ixvaren.exceptions;

/**
 * Wraps a socket or connect timeout from BaseBiz.request, so callers can tell a timeout apart from
 * other failures.
 */
public class OperationTimeOutException extends ZYException {

    public OperationTimeOutException(Throwable cause) {
        super(cause);
    }
}
