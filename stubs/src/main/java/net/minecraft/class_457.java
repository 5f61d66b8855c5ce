// Stand-in for Minecraft's advancements screen (intermediary class_457): torrovel-core's mixin hooks its init.
package net.minecraft;

public class class_457 extends class_437 {
    public class_457() {
        super(class_2561.method_43471("gui.advancements"));
    }

    @Override
    protected void method_25426() {
    }
}
