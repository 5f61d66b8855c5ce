// Stand-in for Minecraft's recipe entry (intermediary class_8786): only used as a parameter type.
package net.minecraft;

public class class_8786<T> {
}
