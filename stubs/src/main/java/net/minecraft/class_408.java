// Stand-in for Minecraft's chat screen (intermediary class_408): a screen with the chat input field.
package net.minecraft;

public class class_408 extends class_437 {
    protected class_342 field_2382;
    private final String originalChatText;

    public class_408(String originalChatText) {
        super(class_2561.method_43471("chat_screen.title"));
        this.originalChatText = originalChatText;
    }

    @Override
    protected void method_25426() {
        this.field_2382 = new class_342(this.field_22793, 4, this.field_22790 - 12, this.field_22789 - 4, 12,
                class_2561.method_43471("chat.editBox"));
        this.field_2382.method_1852(this.originalChatText);
        this.method_37063(this.field_2382);
    }

    // Fills the input bar's background, then renders the screen's widgets.
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(2, this.field_22790 - 14, this.field_22789 - 2, this.field_22790 - 2, 0x80000000);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25432() {
        super.method_25432();
    }
}
