package com.quanotix.lechuang;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
