// Stand-in for Minecraft's block (intermediary class_2248): built from settings, and linked to the item that places
// it once a block item is made for it.
package net.minecraft;

import com.mojang.serialization.MapCodec;

import java.util.function.Function;

public class class_2248 extends class_4970 implements class_1935 {
    private class_1792 item;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
    }

    // Codecs are not modelled here, so there is no codec to hand out.
    public static <B extends class_2248> MapCodec<B> method_54094(Function<class_4970.class_2251, B> blockFromSettings) {
        return null;
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() {
        return null;
    }

    void setItem(class_1792 item) {
        this.item = item;
    }

    @Override
    public class_1792 method_8389() {
        return item != null ? item : class_1802.field_8162;
    }
}
