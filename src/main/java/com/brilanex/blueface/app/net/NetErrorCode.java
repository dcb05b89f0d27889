/*
 * Error-code strings that the server sends in errorCode or that the client produces itself.
 */
package com.brilanex.blueface.app.net;

/* HTTP 网络通信 字段定义
 *
 */

public interface NetErrorCode {

    // 其它错误
    public  static final String JsonParesError = "JSON_FORMAT_ERROR";
    /**
     * Reported by HttpResponseCallback when a failed request's body is exactly the text "true".
     */
    public  static final String NetContactError = "NET_NOT_CONTACT";

    // 登录错误
    public  static final String LoginTimeOut = "LOGIN_OUT_OF_TIME";
    // 密码错误
    public  static final String LoginPasswordError = "PASSWORD_ERROR";

    // QQ微信返回的访问凭证无效
    public  static final String LoginQQGrantValid = "QQ_GRANT_VALID_FAILURE";
    // 用户不存在
    public  static final String LoginUserNotExists = "USER_NOT_EXISTS";
}
