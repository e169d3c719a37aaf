package com.zendavex.iworld;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
