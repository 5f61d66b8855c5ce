// Stand-in for Minecraft's command registry access (intermediary class_7157): passed to client command callbacks.
package net.minecraft;

public interface class_7157 {
}
