/*
 * Carries a mode string in the torrovel-aurafarm:set_track_mode payload, and nothing in this
 * record checks the value.
 */
package com.torrovel.core.aurafarm.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record SetTrackModePayload(String mode) implements class_8710 {
	/**
	 * The id torrovel-aurafarm:set_track_mode must match on both ends for this payload to reach its
	 * handler.
	 */
	public static final class_8710.class_9154<SetTrackModePayload> ID = new class_8710.class_9154<>(
			class_2960.method_60655("torrovel-aurafarm", "set_track_mode"));
	/**
	 * Writes and reads mode with the string codec, so any string that decodes becomes a record;
	 * which modes are valid is not decided here.
	 */
	public static final class_9139<class_9129, SetTrackModePayload> CODEC = class_9139.method_56434(
			class_9135.field_48554, SetTrackModePayload::mode,
			SetTrackModePayload::new);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
