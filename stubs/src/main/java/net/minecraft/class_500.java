// Stand-in for Minecraft's multiplayer screen (intermediary class_500): loads the saved server list into a list
// widget on init, ticks and cancels its pinger. Only the members torrovel-core (and its mixin) use.
package net.minecraft;

public class class_500 extends class_437 {
    protected class_4267 field_3043;
    private class_641 field_3040;
    private final class_644 field_3037 = new class_644();
    private final class_437 parent;

    public class_500(class_437 parent) {
        super(class_2561.method_43471("multiplayer.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        if (field_3040 == null) {
            field_3040 = new class_641(field_22787);
            field_3040.method_2981();
            field_3043 = new class_4267(this, field_22789, field_22790 - 64 - 32, 32, 36);
            field_3043.method_20125(field_3040);
        } else {
            field_3043.method_55444(field_22789, field_22790 - 64 - 32, 0, 32);
        }
        method_37063(field_3043);
    }

    @Override
    public void method_25393() {
        super.method_25393();
        field_3037.method_3000();
    }

    @Override
    public void method_25432() {
        field_3037.method_3004();
    }

    @Override
    public void method_25419() {
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    class_327 textRenderer() {
        return field_22793;
    }
}
