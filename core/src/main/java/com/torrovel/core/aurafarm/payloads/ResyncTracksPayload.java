package com.torrovel.core.aurafarm.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record ResyncTracksPayload(String dummy) implements class_8710 {
	/**
	 * The id torrovel-aurafarm:resync_tracks must match on both ends, or this payload will not be
	 * paired with its handler.
	 */
	public static final class_8710.class_9154<ResyncTracksPayload> ID = new class_8710.class_9154<>(
			class_2960.method_60655("torrovel-aurafarm", "resync_tracks"));
	/**
	 * The dummy value is still written and read by the codec, so a sender must give it a value
	 * even though nothing else is encoded.
	 */
	public static final class_9139<class_9129, ResyncTracksPayload> CODEC = class_9139.method_56434(
			class_9135.field_48554, ResyncTracksPayload::dummy,
			ResyncTracksPayload::new);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
