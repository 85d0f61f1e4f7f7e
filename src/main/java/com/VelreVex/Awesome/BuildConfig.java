package com.VelreVex.Awesome;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
