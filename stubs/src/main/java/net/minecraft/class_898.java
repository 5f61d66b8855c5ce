// Stand-in for Minecraft's entity render dispatcher (intermediary class_898): the camera rotation and the squared
// distance from the camera, as renderers read them. Entities carry no position here, so the distance is 0.
package net.minecraft;

import org.joml.Quaternionf;

public class class_898 {
    private final Quaternionf rotation = new Quaternionf();

    public Quaternionf method_24197() {
        return rotation;
    }

    public double method_23168(class_1297 entity) {
        return 0.0;
    }
}
