// Stand-in for Minecraft's server player manager (intermediary class_3324): the list of online players.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 p : players) {
            if (uuid.equals(p.method_5667())) return p;
        }
        return null;
    }
}
