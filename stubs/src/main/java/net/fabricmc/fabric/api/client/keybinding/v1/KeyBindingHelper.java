// Stand-in for Fabric API's key binding helper: only the members torrovel-core calls.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> MOD_KEY_BINDINGS = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static synchronized class_304 registerKeyBinding(class_304 keyBinding) {
        // Only the same object registered twice throws here; Fabric also rejects another binding
        // with an equal translation key.
        if (MOD_KEY_BINDINGS.contains(keyBinding)) {
            throw new IllegalArgumentException("Key binding is already registered");
        }
        MOD_KEY_BINDINGS.add(keyBinding);
        return keyBinding;
    }
}
