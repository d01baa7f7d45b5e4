/*
 * Declares the app's custom permission name as a compile-time string constant.
 */
package com.galsalia.tv.hntvt;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.galsalia.tv.hntvt.permission.JPUSH_MESSAGE";
    }
}
