// Stand-in for Minecraft's player skin textures record (intermediary class_8685): the skin texture id and the
// URL it came from. Only the components torrovel-core reads.
package net.minecraft;

public record class_8685(class_2960 comp_1626, String comp_1911) {
}
