// Stand-in for Fabric API's screen events: the global after-init event and the per-screen render events.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = EventFactory.createArrayBacked(AfterInit.class, listeners -> (client, screen, scaledWidth, scaledHeight) -> {
        for (AfterInit listener : listeners) {
            listener.afterInit(client, screen, scaledWidth, scaledHeight);
        }
    });

    private static final Map<class_437, Event<BeforeRender>> BEFORE_RENDER = new WeakHashMap<>();
    private static final Map<class_437, Event<AfterRender>> AFTER_RENDER = new WeakHashMap<>();

    private ScreenEvents() {
    }

    public static synchronized Event<BeforeRender> beforeRender(class_437 screen) {
        if (screen == null) throw new NullPointerException("screen");
        return BEFORE_RENDER.computeIfAbsent(screen, s -> EventFactory.createArrayBacked(BeforeRender.class, listeners -> (sc, context, mouseX, mouseY, tickDelta) -> {
            for (BeforeRender listener : listeners) {
                listener.beforeRender(sc, context, mouseX, mouseY, tickDelta);
            }
        }));
    }

    public static synchronized Event<AfterRender> afterRender(class_437 screen) {
        if (screen == null) throw new NullPointerException("screen");
        return AFTER_RENDER.computeIfAbsent(screen, s -> EventFactory.createArrayBacked(AfterRender.class, listeners -> (sc, context, mouseX, mouseY, tickDelta) -> {
            for (AfterRender listener : listeners) {
                listener.afterRender(sc, context, mouseX, mouseY, tickDelta);
            }
        }));
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface BeforeRender {
        void beforeRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
    }

    @FunctionalInterface
    public interface AfterRender {
        void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
    }
}
