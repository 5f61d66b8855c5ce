package com.torrovel.core.movetutor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;

/**
 * Client-side screen handler for the Move Tutor.
 *
 * <p>Has no inventory slots — the handler only exists to drive the
 * {@link MoveTutorScreen}.</p>
 */
@Environment(EnvType.CLIENT)
public class MoveTutorMenu extends class_1703 {

    public MoveTutorMenu(int syncId, class_1661 playerInventory) {
        super(MoveTutorClientInit.MOVE_TUTOR_TYPE, syncId);
        // No slots.
    }

    /**
     * There are no slots, so there is nothing to move and the empty stack is always returned.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // Always true, so the handler never closes itself based on the player's state.
        return true;
    }
}
