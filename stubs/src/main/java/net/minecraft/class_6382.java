// Stand-in for Minecraft's narration message builder (intermediary class_6382): passed to widgets' narration
// hooks; torrovel-core only forwards it.
package net.minecraft;

public interface class_6382 {
}
