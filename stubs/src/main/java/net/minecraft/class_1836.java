// Stand-in for Minecraft's tooltip type (intermediary class_1836): only used as a parameter type by torrovel-core.
package net.minecraft;

public interface class_1836 {
}
