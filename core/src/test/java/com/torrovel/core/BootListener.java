package com.torrovel.core;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Loads the mod on the stand-in host (mixins, then both entrypoints) before any test class
 * loads, as the game does before it touches its own classes; the local track server first, so the
 * track manager's URL setting points at it. Only in the forked test JVMs (surefire sets
 * torrovel.test.fork there), not in Maven's own JVM, which picks the listener up too.
 */
public class BootListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        if (!Boolean.getBoolean("torrovel.test.fork")) return;
        standin.TrackServer.start();
        standin.Loader.boot();
    }
}
