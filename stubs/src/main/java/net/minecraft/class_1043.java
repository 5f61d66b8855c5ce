// Stand-in for Minecraft's texture backed by a native image (intermediary class_1043): holds the image and
// closes it with the texture. Only the members torrovel-core calls.
package net.minecraft;

public class class_1043 extends class_1044 {
    private class_1011 image;

    public class_1043(class_1011 image) {
        this.image = image;
    }

    @Override
    public void close() {
        if (image != null) {
            image.close();
            image = null;
        }
    }
}
