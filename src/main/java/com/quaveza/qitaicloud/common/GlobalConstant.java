/*
 * String values for operation outcomes: success, failure, execution failure, interception, timeout
 * and URL error.
 */
package com.quaveza.qitaicloud.common;

/**
 * FAILURE ("failure") and FAILED ("failed") are different strings, so they do not compare equal.
 */
public class GlobalConstant {

    /**
     * 成功
     */
    public static final String SUCCESS = "success";
    /**
     * 失败
     */
    public static final String FAILURE = "failure";
    /**
     * 执行异常
     */
    public static final String FAILED = "failed";
    /**
     * 拦截异常
     */
    public static final String INTERCEPT = "intercept";
    /**
     * 连接超时
     */
    public static final String TIMEOUT = "timeout";
    /**
     * url错误
     */
    public static final String URLERROR = "urlError";

}
