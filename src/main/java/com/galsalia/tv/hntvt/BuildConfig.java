package com.galsalia.tv.hntvt;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
