/*
 * Wraps a track identifier in the torrovel-aurafarm:select_track payload, whose wire form is just
 * trackId as a string.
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
public record SelectTrackPayload(String trackId) implements class_8710 {
	/**
	 * The id torrovel-aurafarm:select_track must be the same on the sending and receiving sides.
	 */
	public static final class_8710.class_9154<SelectTrackPayload> ID = new class_8710.class_9154<>(
			class_2960.method_60655("torrovel-aurafarm", "select_track"));
	/**
	 * Round-trips trackId only: the accessor supplies it for writing, and the constructor receives
	 * it after reading.
	 */
	public static final class_9139<class_9129, SelectTrackPayload> CODEC = class_9139.method_56434(
			class_9135.field_48554, SelectTrackPayload::trackId,
			SelectTrackPayload::new);

	/**
	 * Returns the static ID rather than building one per call.
	 */
	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
