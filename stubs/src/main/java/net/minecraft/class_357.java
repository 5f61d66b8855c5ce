// Stand-in for Minecraft's slider widget (intermediary class_357): a 0..1 value set by clicking, dragging or
// the arrow keys; each change calls method_25344 (apply) and method_25346 (update the label). Only the members
// torrovel-core calls or overrides.
package net.minecraft;

/**
 * Releasing the mouse plays no sound, since method_25357 is not overridden here, unlike
 * Minecraft's slider, which plays the click sound on release.
 */
public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 text, double value) {
        super(x, y, width, height, text);
        this.field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    private void setValueFromMouse(double mouseX) {
        setValue((mouseX - (method_46426() + 4)) / (field_22758 - 8));
    }

    private void setValue(double value) {
        double old = field_22753;
        field_22753 = Math.max(0.0, Math.min(1.0, value));
        if (old != field_22753) {
            method_25344();
        }
        method_25346();
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) {
        setValueFromMouse(mouseX);
        super.method_25349(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 263 || keyCode == 262) {
            float step = keyCode == 263 ? -1.0f : 1.0f;
            setValue(field_22753 + step / (field_22758 - 8));
            return true;
        }
        return false;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        context.method_25294(x, y, x + field_22758, y + field_22759, 0xFF000000);
        context.method_49601(x, y, field_22758, field_22759, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        int handleX = x + (int) (field_22753 * (field_22758 - 8));
        context.method_25294(handleX, y, handleX + 8, y + field_22759, method_49606() ? 0xFFC0C0C0 : 0xFF808080);
        class_310 client = class_310.method_1551();
        class_327 textRenderer = client == null ? null : client.field_1772;
        context.method_27534(textRenderer, method_25369(), x + field_22758 / 2, y + (field_22759 - 8) / 2,
                field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        method_37021(builder);
    }
}
