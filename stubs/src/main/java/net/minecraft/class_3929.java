// Stand-in for Minecraft's handled screen registry (intermediary class_3929): maps screen handler types to screen factories.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_3929 {
    private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

    private class_3929() {
    }

    public static <M extends class_1703, U extends class_465<M>> void method_17542(class_3917<? extends M> type, class_3930<M, U> provider) {
        if (PROVIDERS.put(type, provider) != null) {
            throw new IllegalStateException("Duplicate registration for " + type);
        }
    }

    /**
     * The client's answer to the server opening a screen handler: builds the handler from the type and the screen
     * from the registered factory, makes the handler the player's current one and shows the screen.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void method_17541(class_3917<?> type, class_310 client, int syncId, class_2561 title) {
        class_3930 provider = PROVIDERS.get(type);
        if (provider == null) throw new IllegalStateException("No screen registered for " + type);
        class_1661 inventory = client.field_1724.method_31548();
        class_1703 handler = type.method_17390(syncId, inventory);
        class_437 screen = (class_437) provider.create(handler, inventory, title);
        client.field_1724.field_7512 = handler;
        client.method_1507(screen);
    }

    /** The same for a handler type that takes opening data: the handler is built from the data the server sent. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void openWithData(net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType<?, ?> type, class_310 client,
                                    int syncId, class_2561 title, class_9129 data) {
        class_3930 provider = PROVIDERS.get(type);
        if (provider == null) throw new IllegalStateException("No screen registered for " + type);
        class_1661 inventory = client.field_1724.method_31548();
        class_1703 handler = type.create(syncId, inventory, data);
        class_437 screen = (class_437) provider.create(handler, inventory, title);
        client.field_1724.field_7512 = handler;
        client.method_1507(screen);
    }

    @FunctionalInterface
    public interface class_3930<T extends class_1703, U extends class_465<T>> {
        U create(T handler, class_1661 playerInventory, class_2561 title);
    }
}
