// Stand-in for Minecraft's abstract texture (intermediary class_1044): what the texture manager stores.
package net.minecraft;

public abstract class class_1044 implements AutoCloseable {
    @Override
    public void close() {
    }
}
