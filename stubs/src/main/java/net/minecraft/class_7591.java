// Stand-in for Minecraft's chat message indicator (intermediary class_7591): only passed along here.
package net.minecraft;

public class class_7591 {
}
