package cn.ixvaren.exceptions;

/**
 * The server answered but refused; the message is meant for the user.
 */
public class BizFailure extends Exception {

    public BizFailure(String message) {
        super(message);
    }
}
