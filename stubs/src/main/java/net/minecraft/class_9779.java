// Stand-in for Minecraft's render tick counter (intermediary class_9779): passed to HUD renderers; torrovel-core
// calls none of its members.
package net.minecraft;

public interface class_9779 {
}
