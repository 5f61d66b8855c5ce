// Stand-in for Minecraft's handled screen (intermediary class_465): a screen showing a screen handler's slots.
// Only the members torrovel-core's subclasses read, call or override.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_25267;
    protected int field_25268;
    protected int field_25269;
    protected int field_25270;
    protected final T field_2797;
    protected final class_2561 field_29347;
    protected int field_2776;
    protected int field_2800;
    private class_1735 focusedSlot;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        this.field_29347 = class_2561.method_43471("container.inventory");
    }

    public T method_17577() {
        return field_2797;
    }

    @Override
    protected void method_25426() {
        this.field_2776 = (this.field_22789 - this.field_2792) / 2;
        this.field_2800 = (this.field_22790 - this.field_2779) / 2;
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);
        method_2389(context, delta, mouseX, mouseY);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        focusedSlot = method_2386(mouseX, mouseY);
        context.method_51448().method_22903();
        context.method_51448().method_46416((float) field_2776, (float) field_2800, 0.0f);
        for (class_1735 slot : field_2797.field_7761) {
            method_2385(context, slot);
        }
        // Unlike the game, this stub draws neither a highlight on the hovered slot nor the stack
        // held on the cursor.
        method_2388(context, mouseX, mouseY);
        context.method_51448().method_22909();
    }

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        context.method_51439(this.field_22793, this.field_22785, this.field_25267, this.field_25268, 0x404040, false);
        context.method_51439(this.field_22793, this.field_29347, this.field_25269, this.field_25270, 0x404040, false);
    }

    protected void method_2385(class_332 context, class_1735 slot) {
        class_1799 stack = slot.method_7677();
        if (stack.method_7960()) return;
        context.method_51427(stack, slot.field_7873, slot.field_7872);
        context.method_51431(this.field_22793, stack, slot.field_7873, slot.field_7872);
    }

    protected void method_2380(class_332 context, int mouseX, int mouseY) {
        if (focusedSlot == null || !field_2797.method_34255().method_7960()) return;
        class_1799 stack = focusedSlot.method_7677();
        if (!stack.method_7960()) {
            context.method_51446(this.field_22793, stack, mouseX, mouseY);
        }
    }

    public class_1735 method_2386(double mouseX, double mouseY) {
        for (class_1735 slot : field_2797.field_7761) {
            double left = field_2776 + slot.field_7873;
            double top = field_2800 + slot.field_7872;
            if (mouseX >= left - 1 && mouseX < left + 17 && mouseY >= top - 1 && mouseY < top + 17 && slot.method_7682()) {
                return slot;
            }
        }
        return null;
    }

    // Widgets first; otherwise a click on an enabled slot acts on the handler (shift: quick move).
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) return true;
        class_1735 slot = method_2386(mouseX, mouseY);
        if (slot == null) return false;
        // A click outside every slot does nothing here, whereas the game sends slot -999, which
        // drops the stack held on the cursor. The game also handles drag splitting and
        // double-click gathering.
        method_2383(slot, slot.field_7874, button, method_25442() ? class_1713.field_7794 : class_1713.field_7790);
        return true;
    }

    // The click goes to the server's handler when the server opened this one (the client then gets the server's slots);
    // a handler only the client has takes it itself.
    protected void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType) {
        if (standin.Host.clickOnServer(field_2797, slotId, button, actionType)) return;
        field_2797.method_7593(slotId, button, actionType, this.field_22787.field_1724);
    }

    // Closing a handled screen closes its handler, on the server too.
    @Override
    public void method_25419() {
        if (this.field_22787 != null && this.field_22787.field_1724 != null) this.field_22787.field_1724.method_7346();
        else super.method_25419();
    }

    // The client's handler is closed when its screen goes away.
    @Override
    public void method_25432() {
        super.method_25432();
        if (this.field_22787 != null && this.field_22787.field_1724 != null) field_2797.method_7595(this.field_22787.field_1724);
    }

    @Override
    public void method_25393() {
        super.method_25393();
        method_37432();
    }

    protected void method_37432() {
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (super.method_25404(keyCode, scanCode, modifiers)) return true;
        if (this.field_22787 != null && this.field_22787.field_1690.field_1822.method_1417(keyCode, scanCode)) {
            this.method_25419();
            return true;
        }
        // Hotbar number keys and the drop key do nothing here, whereas in the game they swap or
        // throw the hovered slot's stack.
        return false;
    }

    public boolean method_16803(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
