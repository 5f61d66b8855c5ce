// Stand-in for Minecraft's game client (intermediary class_310): only the members torrovel-core calls.
// Tasks submitted with execute run at once on the client thread; from another thread they run directly too.
package net.minecraft;

import java.util.Optional;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public class class_310 implements Executor {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_309 field_1774 = new class_309();
    private final class_1041 window = new class_1041(854, 480, 2.0);
    private final class_1144 soundManager = new class_1144();
    private final class_1142 musicTracker = new class_1142();
    private final class_1060 textureManager = new class_1060();
    private final class_3300 resourceManager = id -> Optional.empty();
    private final class_8673 skinProvider = new class_8673();
    private final Thread thread = Thread.currentThread();

    public class_310() {
        instance = this;
    }

    public static synchronized class_310 method_1551() {
        if (instance == null) {
            new class_310();
        }
        return instance;
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
        }
        field_1755 = screen;
        if (screen != null) {
            int width = window.method_4486();
            int height = window.method_4502();
            screen.method_25423(this, width, height);
            ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, width, height);
        }
    }

    // The client's tick: its input step (the host ticks the HUD, the screen and the tick events).
    public void method_1574() {
        method_1508();
    }

    // Each press of the inventory key opens the inventory for the player, as the game's input step does.
    private void method_1508() {
        while (field_1690.field_1822.method_1436()) {
            if (field_1724 != null) method_1507(new class_490(field_1724));
        }
    }

    public class_634 method_1562() {
        return field_1724 == null ? null : field_1724.field_3944;
    }

    public class_1041 method_22683() {
        return window;
    }

    // The in-game HUD (made on first use, after the mod's mixins are in place).
    private class_329 inGameHud;

    public class_329 inGameHud() {
        if (inGameHud == null) inGameHud = new class_329(this);
        return inGameHud;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_1142 method_1538() {
        return musicTracker;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    public class_8673 method_1582() {
        return skinProvider;
    }

    public boolean method_18854() {
        return Thread.currentThread() == thread;
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
