/*
 * Client-side mob entity that registers six synced values (skin file, skin value, slim-model flag,
 * name, optional owner UUID and name visibility) and offers getters for five of them. It adds no
 * AI goals and sets four attributes to fixed values.
 */
package com.torrovel.core.nexus.entity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * Client-side stub registered with the entity type.
 * Holds only the synced tracker data; carries no quest logic.
 */
public class QuestNPCEntityClient extends class_1314 {

    // ── Synced data ──
    private static final class_2940<String> SKIN_FILE =
            class_2945.method_12791(QuestNPCEntityClient.class, class_2943.field_13326);
    /**
     * Like SKIN_FILE above, each registration takes the next index for this class. Adding,
     * removing or reordering these keys shifts the index of every key after it.
     */
    private static final class_2940<String> SKIN_VALUE =
            class_2945.method_12791(QuestNPCEntityClient.class, class_2943.field_13326);
    private static final class_2940<Boolean> SLIM_MODEL =
            class_2945.method_12791(QuestNPCEntityClient.class, class_2943.field_13323);
    private static final class_2940<String> NPC_NAME =
            class_2945.method_12791(QuestNPCEntityClient.class, class_2943.field_13326);
    private static final class_2940<Optional<UUID>> OWNER_UUID =
            class_2945.method_12791(QuestNPCEntityClient.class, class_2943.field_13313);
    private static final class_2940<Boolean> SHOW_NAME =
            class_2945.method_12791(QuestNPCEntityClient.class, class_2943.field_13323);

    public QuestNPCEntityClient(class_1299<? extends class_1314> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        // super runs first so that the inherited entries are added before this class's own. Each
        // key then gets its starting value, such as the name "Quest NPC" and a visible name, which
        // holds until synced values replace it.
        super.method_5693(builder);
        builder.method_56912(SKIN_FILE, "");
        builder.method_56912(SKIN_VALUE, "");
        builder.method_56912(SLIM_MODEL, false);
        builder.method_56912(NPC_NAME, "Quest NPC");
        builder.method_56912(OWNER_UUID, Optional.empty());
        builder.method_56912(SHOW_NAME, true);
    }

    public static class_5132.class_5133 createAttributes() {
        // Starts from the base mob attribute builder and overrides four attributes with the fixed
        // values 20.0, 0.0, 1.0 and 0.0.
        return class_1314.method_26828()
                .method_26868(class_5134.field_23716, 20.0)
                .method_26868(class_5134.field_23719, 0.0)
                .method_26868(class_5134.field_23718, 1.0)
                .method_26868(class_5134.field_23721, 0.0);
    }

    protected void method_5959() {
        // No goals — stationary client-side representation
    }

    public boolean method_5810() {
        return false;
    }

    // ── Accessors ──

    public String getSkinFile() {
        // Reads the current tracked value, which is the empty-string default from method_5693
        // until an update arrives.
        return this.field_6011.method_12789(SKIN_FILE);
    }

    public String getSkinValue() {
        return this.field_6011.method_12789(SKIN_VALUE);
    }

    public boolean isSlimModel() {
        return this.field_6011.method_12789(SLIM_MODEL);
    }

    public String getNpcName() {
        return this.field_6011.method_12789(NPC_NAME);
    }

    /**
     * Defaults to true, as set in method_5693.
     */
    public boolean getShowName() {
        return this.field_6011.method_12789(SHOW_NAME);
    }
}
