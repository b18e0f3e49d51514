/*
 * Exposes one permission name string as a constant in the nested permission class.
 */
package com.quaveza.qitaicloud;

public final class Manifest { 
    public static final class permission {
        public static final String qitaicloud="getui.permission.GetuiService.com.qtt.qitaicloud";
    }
}
