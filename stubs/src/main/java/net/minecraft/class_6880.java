// Stand-in for Minecraft's registry entry (intermediary class_6880): a holder of a registered value.
package net.minecraft;

public interface class_6880<T> {
    T comp_349();

    record class_6881<T>(T comp_349) implements class_6880<T> {
    }
}
