/*
 * Carries a single JSON string under the id torrovel-aurafarm:sync_active_frames; CODEC moves that
 * string to and from a buffer, and method_56479 reports ID so the payload can be matched by its
 * type.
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
public record SyncActiveFramesPayload(String json) implements class_8710 {
	/**
	 * The id torrovel-aurafarm:sync_active_frames must be identical on both sides.
	 */
	public static final class_8710.class_9154<SyncActiveFramesPayload> ID = new class_8710.class_9154<>(
			class_2960.method_60655("torrovel-aurafarm", "sync_active_frames"));
	/**
	 * Encodes only the json component with the string codec and rebuilds the record from the
	 * decoded value through its constructor.
	 */
	public static final class_9139<class_9129, SyncActiveFramesPayload> CODEC = class_9139.method_56434(
			class_9135.field_48554, SyncActiveFramesPayload::json,
			SyncActiveFramesPayload::new);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
