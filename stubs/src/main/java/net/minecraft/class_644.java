// Stand-in for Minecraft's multiplayer server pinger (intermediary class_644). It opens no network connection:
// a ping is answered by the in-process game server the host has at that address (standin.Host.serverStatus),
// which fills the server info's MOTD, player count and ping time; an address with no such server is unknown.
package net.minecraft;

import java.net.UnknownHostException;

import standin.Host;

public class class_644 {
    public void method_3003(class_642 info, Runnable saver, Runnable pingCallback) throws UnknownHostException {
        long start = System.nanoTime();
        class_639 address = class_639.method_2950(info.field_3761);
        Host.ServerStatus status = Host.serverStatus(address);
        if (status == null) {
            throw new UnknownHostException(info.field_3761);
        }
        info.field_3757 = class_2561.method_43470(status.motd());
        info.field_3753 = class_2561.method_43470(status.online() + "/" + status.max());
        info.field_3758 = (System.nanoTime() - start) / 1_000_000L;
        pingCallback.run();
    }

    public void method_3000() {
    }

    public void method_3004() {
    }
}
