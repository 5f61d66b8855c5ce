// Stand-in for Minecraft's block render type enum (intermediary class_2464): only the model type torrovel-core names.
package net.minecraft;

public enum class_2464 {
    field_11458
}
