// Stand-in for Minecraft's abstract block (intermediary class_4970) and its settings builder: only the members
// torrovel-core calls or overrides.
package net.minecraft;

import com.mojang.serialization.MapCodec;

import java.util.function.ToIntFunction;

/**
 * Only stores the settings: unlike Minecraft's block, the constructor copies none of the settings
 * into block properties such as hardness or light level.
 */
public abstract class class_4970 {
    private final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    protected abstract MapCodec<? extends class_2248> method_53969();

    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    public static class class_2251 {
        private float hardness;
        private float resistance;
        private boolean toolRequired;
        private ToIntFunction<class_2680> luminance = state -> 0;
        private boolean dropsNothing;

        private class_2251() {
        }

        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = Math.max(0.0f, resistance);
            return this;
        }

        public class_2251 method_29292() {
            this.toolRequired = true;
            return this;
        }

        public class_2251 method_9631(ToIntFunction<class_2680> luminance) {
            this.luminance = luminance;
            return this;
        }

        public class_2251 method_42327() {
            this.dropsNothing = true;
            return this;
        }
    }
}
