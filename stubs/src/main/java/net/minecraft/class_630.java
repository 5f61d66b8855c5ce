// Stand-in for Minecraft's model part (intermediary class_630): only passed around by torrovel-core.
package net.minecraft;

public final class class_630 {
}
