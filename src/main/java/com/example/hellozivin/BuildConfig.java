package com.example.hellozivin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
