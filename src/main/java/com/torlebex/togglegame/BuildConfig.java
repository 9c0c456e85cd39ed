package com.torlebex.togglegame;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
