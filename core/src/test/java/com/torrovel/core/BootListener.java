package com.torrovel.core;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Loads the mod on the stand-in host (mixins, then both entrypoints) before any test class
 * loads, as the game does before it touches its own classes.
 */
public class BootListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        standin.Loader.boot();
    }
}
