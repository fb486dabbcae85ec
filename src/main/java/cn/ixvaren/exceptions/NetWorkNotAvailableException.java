/*
 * Thrown by BaseBiz.request before any call is made when no network is connected. It carries a
 * fixed message.
 */
package cn.ixvaren.exceptions;

public class NetWorkNotAvailableException extends ZYException {

    public NetWorkNotAvailableException() {
        super("网络不可用");
    }
}
