// Stand-in for Minecraft's held item renderer (intermediary class_759): only passed around by torrovel-core.
package net.minecraft;

public class class_759 {
}
