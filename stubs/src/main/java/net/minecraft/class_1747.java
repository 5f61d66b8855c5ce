// Stand-in for Minecraft's block item (intermediary class_1747): an item that places a block, named as its block.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
        block.setItem(this);
    }

    // The block's translation key ("block.NAMESPACE.PATH").
    @Override
    public class_2561 method_7864(class_1799 stack) {
        class_2960 id = class_7923.field_41175.method_10221(block);
        return class_2561.method_43471(id == null ? "block" : "block." + id.method_12836() + "." + id.method_12832().replace('/', '.'));
    }
}
