package com.renrobex.jukebox.activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
