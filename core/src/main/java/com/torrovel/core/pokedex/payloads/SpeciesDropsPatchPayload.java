/*
 * Network payload that pairs a species identifier with a whole DropTable, tagged with the
 * torrovel-core:species_drops_patch type id that method_56479 returns.
 */
package com.torrovel.core.pokedex.payloads;

import com.cobblemon.mod.common.api.drop.DropTable;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SpeciesDropsPatchPayload(class_2960 speciesId, DropTable drops) implements class_8710 {
    public static final class_8710.class_9154<SpeciesDropsPatchPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-core", "species_drops_patch"));

    public static final class_9139<class_9129, SpeciesDropsPatchPayload> CODEC = new class_9139<>() {
        @Override
        public SpeciesDropsPatchPayload decode(class_9129 buf) {
            class_2960 id = buf.method_10810();
            DropTable table = new DropTable();
            // Decode reads the identifier first and then lets a fresh table read its own contents
            // from the same buffer. This mirrors encode, so changing the order on one side alone
            // would misread every byte after the identifier.
            table.decode(buf);
            return new SpeciesDropsPatchPayload(id, table);
        }

        @Override
        public void encode(class_9129 buf, SpeciesDropsPatchPayload payload) {
            buf.method_10812(payload.speciesId());
            payload.drops().encode(buf);
        }
    };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
