// Stand-in for Minecraft's positioned sound instance (intermediary class_1109): only the members torrovel-core calls.
package net.minecraft;

/**
 * Unlike Minecraft's sound instance, this one keeps only sound, volume and pitch, with no category
 * or position.
 */
public class class_1109 implements class_1113 {
    private final class_3414 sound;
    private final float volume;
    private final float pitch;

    public class_1109(class_3414 sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, volume, pitch);
    }

    public class_3414 sound() {
        return sound;
    }

    public float volume() {
        return volume;
    }

    public float pitch() {
        return pitch;
    }

    @Override
    public String toString() {
        return "PositionedSoundInstance[" + sound + ", volume=" + volume + ", pitch=" + pitch + "]";
    }
}
