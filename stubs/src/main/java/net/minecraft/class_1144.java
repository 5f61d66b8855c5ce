// Stand-in for Minecraft's sound manager (intermediary class_1144): only the members torrovel-core calls.
// As the game's sound engine does at start, it opens the default OpenAL device and makes a context current
// (real lwjgl OpenAL). OpenAL Soft gets its null output (ALSOFT_DRIVERS=null) unless the environment names
// another driver, since this host has no sound card. A Minecraft sound played is only recorded.
package net.minecraft;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.ALCCapabilities;
import org.lwjgl.system.JNI;
import org.lwjgl.system.Library;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

public class class_1144 {
    private static long device;

    public class_1144() {
        openOpenAl();
    }

    private static synchronized void openOpenAl() {
        if (device != 0) return;
        try (MemoryStack stack = MemoryStack.stackPush()) {
            long setenv = Library.loadNative("org.lwjgl", "libc.so.6").getFunctionAddress("setenv");
            JNI.callPPI(MemoryUtil.memAddress(stack.UTF8("ALSOFT_DRIVERS")), MemoryUtil.memAddress(stack.UTF8("null")), 0, setenv);
            device = ALC10.alcOpenDevice((ByteBuffer) null);
            ALCCapabilities caps = ALC.createCapabilities(device);
            ALC10.alcMakeContextCurrent(ALC10.alcCreateContext(device, (IntBuffer) null));
            AL.createCapabilities(caps);
        } catch (Throwable t) {
            System.err.println("[sound] OpenAL not available: " + t);
        }
    }

    // Minecraft sounds played, in order.
    public final java.util.List<class_1113> played = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void method_4873(class_1113 sound) {
        played.add(sound);
    }
}
