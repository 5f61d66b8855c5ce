// Stand-in for Minecraft's registry-aware packet byte buffer (intermediary class_9129): the buffer payload codecs
// read and write.
package net.minecraft;

public class class_9129 extends class_2540 {
    public class_9129() {
    }

    public class_9129(byte[] bytes) {
        super(bytes);
    }
}
