// Stand-in for Minecraft's entity view (intermediary class_1924): only used as a return type by torrovel-core.
package net.minecraft;

public interface class_1924 {
}
