package com.video.editorandroid;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
