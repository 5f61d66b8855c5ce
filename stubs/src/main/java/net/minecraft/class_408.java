// Stand-in for Minecraft's chat screen (intermediary class_408): a screen with the chat input field (focused) and its
// command suggestor, over the chat HUD drawn focused with the hover text under the mouse; a left click goes to the
// chat HUD first, the wheel scrolls the chat, Enter sends the line (a command when it starts with "/") and closes
// the screen; closing it scrolls the chat back to the newest line.
package net.minecraft;

public class class_408 extends class_437 {
    protected class_342 field_2382;
    private final String originalChatText;
    private class_4717 suggestor;

    public class_408(String originalChatText) {
        super(class_2561.method_43471("chat_screen.title"));
        this.originalChatText = originalChatText;
    }

    @Override
    protected void method_25426() {
        this.field_2382 = new class_342(this.field_22793, 4, this.field_22790 - 12, this.field_22789 - 4, 12,
                class_2561.method_43471("chat.editBox"));
        this.field_2382.method_1880(256);
        this.suggestor = new class_4717(this.field_2382, true);
        this.field_2382.method_1863(text -> this.suggestor.refresh());
        this.field_2382.method_1852(this.originalChatText);
        this.method_37063(this.field_2382);
        this.method_25395(this.field_2382);
    }

    // Draws the chat, fills the input bar's background, then renders the screen's widgets.
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.field_22787.inGameHud().renderChat(context, mouseX, mouseY);
        context.method_25294(2, this.field_22790 - 14, this.field_22789 - 2, this.field_22790 - 2, 0x80000000);
        super.method_25394(context, mouseX, mouseY, delta);
        this.suggestor.render(context);
        // The hover text of the chat under the mouse: for a show-entity hover, the entity's name.
        class_2583 style = this.field_22787.inGameHud().chatHud().method_1816(mouseX, mouseY);
        class_2568.class_5248 entity = style == null || style.method_10969() == null ? null
                : style.method_10969().method_10891(class_2568.class_5247.field_24344);
        if (entity != null && entity.field_24353.isPresent()) {
            context.method_51438(this.field_22793, entity.field_24353.get(), mouseX, mouseY);
        }
    }

    // The world stays visible behind the chat: no darkened background.
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0 && this.field_22787.inGameHud().chatHud().method_27146(mouseX, mouseY)) return true;
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        this.field_22787.inGameHud().chatHud().method_1802((int) verticalAmount);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 257 || keyCode == 335) {
            String line = this.field_2382.method_1882().trim();
            class_634 handler = this.field_22787.method_1562();
            if (!line.isEmpty() && handler != null) {
                if (line.startsWith("/")) handler.method_45730(line.substring(1));
                else handler.sendChatMessage(line);
            }
            this.field_22787.method_1507(null);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25432() {
        super.method_25432();
        this.field_22787.inGameHud().chatHud().method_1820();
    }
}
