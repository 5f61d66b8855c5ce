/*
 * Sends a frame identifier as the torrovel-aurafarm:select_frame payload, a record whose only
 * field is frameId.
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
public record SelectFramePayload(String frameId) implements class_8710 {
	/**
	 * The id torrovel-aurafarm:select_frame ties this payload to its receiver, so changing either
	 * part breaks the pairing.
	 */
	public static final class_8710.class_9154<SelectFramePayload> ID = new class_8710.class_9154<>(
			class_2960.method_60655("torrovel-aurafarm", "select_frame"));
	/**
	 * Serialises frameId with the string codec and constructs a new record from the decoded value
	 * when reading; adding a component would need a matching codec change wherever this payload is
	 * read.
	 */
	public static final class_9139<class_9129, SelectFramePayload> CODEC = class_9139.method_56434(
			class_9135.field_48554, SelectFramePayload::frameId,
			SelectFramePayload::new);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
