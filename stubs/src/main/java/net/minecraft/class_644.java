// Stand-in for Minecraft's multiplayer server pinger (intermediary class_644). This stand-in opens no network
// connections: pinging, ticking and cancelling leave the server info untouched.
package net.minecraft;

import java.net.UnknownHostException;

public class class_644 {
    public void method_3003(class_642 info, Runnable saver, Runnable pingCallback) throws UnknownHostException {
    }

    public void method_3000() {
    }

    public void method_3004() {
    }
}
