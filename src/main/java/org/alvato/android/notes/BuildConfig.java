package org.alvato.android.notes;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
