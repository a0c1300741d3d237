package com.quadania.zxy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
