// Stand-in for Minecraft's sound category (intermediary class_3419): only the constants torrovel-core reads.
package net.minecraft;

public enum class_3419 {
    field_15253
}
