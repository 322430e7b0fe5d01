package com.game.good.hearts;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
