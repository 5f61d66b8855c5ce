// Stand-in for Minecraft's tracked data key (intermediary class_2940): an id within its entity class and a handler.
package net.minecraft;

public final class class_2940<T> {
    private final int id;
    private final class_2941<T> handler;

    public class_2940(int id, class_2941<T> handler) {
        this.id = id;
        this.handler = handler;
    }

    int id() {
        return id;
    }
}
