// Stand-in for Minecraft's abstract client player entity (intermediary class_742): only the members torrovel-core calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    public class_742(class_638 world, GameProfile profile) {
        super(world, new class_2338(0, 0, 0), 0.0f, profile);
    }

    public class_8685 method_52814() {
        return class_310.method_1551().method_1582().method_52862(this.method_7334());
    }
}
