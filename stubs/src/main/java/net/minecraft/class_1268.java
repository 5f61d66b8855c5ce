// Stand-in for Minecraft's hand enum (intermediary class_1268): only used as a parameter type by torrovel-core.
package net.minecraft;

public enum class_1268 {
}
