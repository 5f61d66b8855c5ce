// Stand-in for Minecraft's recipe input inventory (intermediary class_8566): an inventory used as a crafting grid.
package net.minecraft;

public interface class_8566 extends class_1263 {
}
