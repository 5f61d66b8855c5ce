// Stand-in for Minecraft's chat message signature (intermediary class_7469): only passed along here.
package net.minecraft;

public class class_7469 {
}
