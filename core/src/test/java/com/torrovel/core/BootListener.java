package com.torrovel.core;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Loads the mod on the stand-in host (mixins, then both entrypoints) before any test class
 * loads, as the game does before it touches its own classes; the local track server first, so the
 * track manager's URL setting points at it.
 */
public class BootListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        standin.TrackServer.start();
        standin.Loader.boot();
    }
}
