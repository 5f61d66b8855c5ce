// Stand-in for Minecraft's block state (intermediary class_2680): only used as a parameter type by torrovel-core.
package net.minecraft;

public class class_2680 {
}
