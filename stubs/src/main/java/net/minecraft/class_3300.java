// Stand-in for Minecraft's resource manager (intermediary class_3300): looks a resource up by identifier.
package net.minecraft;

import java.util.Optional;

@FunctionalInterface
public interface class_3300 {
    Optional<class_3298> method_14486(class_2960 id);
}
