/*
 * Holds one JSON string sent as torrovel-aurafarm:sync_owned_frames, pairing the string codec with
 * the record's accessor and constructor.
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
public record SyncOwnedFramesPayload(String json) implements class_8710 {
	/**
	 * The id torrovel-aurafarm:sync_owned_frames must be identical on both sides.
	 */
	public static final class_8710.class_9154<SyncOwnedFramesPayload> ID = new class_8710.class_9154<>(
			class_2960.method_60655("torrovel-aurafarm", "sync_owned_frames"));
	/**
	 * Writes json alone, so nothing else goes on the wire; decoding passes the string it read
	 * straight to the canonical constructor.
	 */
	public static final class_9139<class_9129, SyncOwnedFramesPayload> CODEC = class_9139.method_56434(
			class_9135.field_48554, SyncOwnedFramesPayload::json,
			SyncOwnedFramesPayload::new);

	/**
	 * Reports the static ID rather than building a new one on each call.
	 */
	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
