/*
 * Registers the trainer-hub screen handler type once, building each handler from open data decoded
 * with the shared packet codec.
 */
package com.torrovel.core.hub;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7923;

/** Registers the trainer-hub screen handler type. */
public final class TrainerHubScreens {
  /**
   * Null until register runs; the handler constructor passes it to its superclass, so register
   * must come first.
   */
  public static class_3917<TrainerHubScreenHandler> HANDLER_TYPE;

  private TrainerHubScreens() {}

  public static void register() {
    // Repeat calls return here, so the registry entry is created once.
    if (HANDLER_TYPE != null) return; // idempotent
    HANDLER_TYPE = class_2378.method_10230(
        class_7923.field_41187,
        class_2960.method_60655("torrovel-core", "trainer_hub"),
        new ExtendedScreenHandlerType<>(
            (syncId, playerInv, data) -> new TrainerHubScreenHandler(syncId, playerInv, data),
            TrainerHubOpenData.PACKET_CODEC));
  }
}
