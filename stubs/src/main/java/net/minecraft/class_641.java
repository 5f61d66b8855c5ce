// Stand-in for Minecraft's saved server list (intermediary class_641): entries kept in memory and loaded from /
// saved to a plain tab-separated file "servers.txt" in the working directory (one "hidden, name, address" line
// per server). Only the members torrovel-core calls.
package net.minecraft;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Loading skips lines without exactly three fields and empties both lists on a read error; saving
 * writes visible entries then hidden ones, with tabs and line breaks turned to spaces, and throws
 * on a write error where Minecraft only logs it.
 */
public class class_641 {
    private final List<class_642> servers = new ArrayList<>();
    private final List<class_642> hiddenServers = new ArrayList<>();

    public class_641(class_310 client) {
    }

    private static Path file() {
        return Path.of("servers.txt");
    }

    public void method_2981() {
        servers.clear();
        hiddenServers.clear();
        Path file = file();
        if (!Files.exists(file)) {
            return;
        }
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                String[] parts = line.split("\t", -1);
                if (parts.length != 3) {
                    continue;
                }
                class_642 info = new class_642(parts[1], parts[2], class_642.class_8678.field_45611);
                (Boolean.parseBoolean(parts[0]) ? hiddenServers : servers).add(info);
            }
        } catch (IOException e) {
            servers.clear();
            hiddenServers.clear();
        }
    }

    public void method_2987() {
        List<String> lines = new ArrayList<>();
        for (class_642 info : servers) {
            lines.add(line(false, info));
        }
        for (class_642 info : hiddenServers) {
            lines.add(line(true, info));
        }
        try {
            Files.write(file(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException("Couldn't save server list", e);
        }
    }

    private static String line(boolean hidden, class_642 info) {
        return hidden + "\t" + clean(info.field_3752) + "\t" + clean(info.field_3761);
    }

    private static String clean(String s) {
        return s == null ? "" : s.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
    }

    public class_642 method_2982(int index) {
        return servers.get(index);
    }

    public int method_2984() {
        return servers.size();
    }

    public void method_2983(class_642 info) {
        if (!servers.remove(info)) {
            hiddenServers.remove(info);
        }
    }

    public void method_2988(class_642 info, boolean hidden) {
        if (hidden) {
            hiddenServers.add(info);
        } else {
            servers.add(info);
        }
    }
}
