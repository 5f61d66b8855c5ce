// Stand-in for Minecraft's game menu (pause) screen (intermediary class_433). With the menu shown, init adds its
// first buttons as the game lays them out: Back to Game and Advancements (opens the advancements screen), each
// with its translatable label.
package net.minecraft;

public class class_433 extends class_437 {
    private final boolean showMenu;

    public class_433(boolean showMenu) {
        super(class_2561.method_43471(showMenu ? "menu.game" : "menu.paused"));
        this.showMenu = showMenu;
    }

    @Override
    protected void method_25426() {
        if (!showMenu) return;
        int x = this.field_22789 / 2 - 102;
        int y = this.field_22790 / 4 + 8;
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.returnToGame"), b -> this.field_22787.method_1507(null)).method_46434(x, y, 204, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.advancements"), b -> this.field_22787.method_1507(new class_457())).method_46434(x, y + 24, 98, 20).method_46431());
    }
}
