package com.dorvenex.cardiodog;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
