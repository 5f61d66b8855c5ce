// Stand-in for Minecraft's game menu (pause) screen (intermediary class_433): torrovel-core only tests for it.
package net.minecraft;

public class class_433 extends class_437 {
    public class_433(boolean showMenu) {
        super(class_2561.method_43471(showMenu ? "menu.game" : "menu.paused"));
    }
}
