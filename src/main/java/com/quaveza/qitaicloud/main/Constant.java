/*
 * Builds the server URLs once, when the class is initialized, from the qitaicloud.server system
 * property, falling back to the default.
 */
package com.quaveza.qitaicloud.main;

public class Constant {
    public static final String SERVER_IP = System.getProperty("qitaicloud.server", "http://203.0.113.10:8080");
    public static final String BASE_URL = SERVER_IP+ "/mobile";
    public static final String IMG_URL = SERVER_IP+ "/";
    public static final String SHARED_PREFERENCE_NAME = "client_preferences";
}
