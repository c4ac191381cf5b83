/*
 * Common response fields: an integer error code and its message.
 */
package cn.j.mirror.net.response;

public class BaseRsp {
    public int errorCode;
    public String errorMessage;
}
