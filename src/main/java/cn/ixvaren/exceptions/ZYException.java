/*
 * Checked base exception for failed requests. BaseBiz throws it bare for an unexpected HTTP
 * status, with a cause for I/O or parse errors, or with a message.
 */
package cn.ixvaren.exceptions;

public class ZYException extends Exception {

    public ZYException() {
        super();
    }

    public ZYException(String message) {
        super(message);
    }

    public ZYException(Throwable cause) {
        super(cause);
    }
}
