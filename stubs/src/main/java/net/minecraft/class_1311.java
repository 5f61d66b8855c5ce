// Stand-in for Minecraft's spawn group enum (intermediary class_1311): only the group torrovel-core names.
package net.minecraft;

public enum class_1311 {
    field_17715
}
