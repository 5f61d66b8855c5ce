// Stand-in for Minecraft's cookie storage record (intermediary class_9112): cookies carried over when
// connecting to a server.
package net.minecraft;

import java.util.Map;

public record class_9112(Map<class_2960, byte[]> cookies) {
}
