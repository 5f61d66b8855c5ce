// Stand-in for Minecraft's tracked data handler registry (intermediary class_2943): only the handlers torrovel-core
// names (string, boolean, optional uuid).
package net.minecraft;

import java.util.Optional;
import java.util.UUID;

public class class_2943 {
    public static final class_2941<String> field_13326 = new class_2941<>("string");
    public static final class_2941<Boolean> field_13323 = new class_2941<>("boolean");
    public static final class_2941<Optional<UUID>> field_13313 = new class_2941<>("optional_uuid");

    private class_2943() {
    }
}
