/*
 * Defines the torrovel-aurafarm:stop_battle_track payload, a record carrying one string named
 * dummy that no code here inspects.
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
public record StopBattleTrackPayload(String dummy) implements class_8710 {
	/**
	 * The id torrovel-aurafarm:stop_battle_track must match on both ends, or the stop signal goes
	 * unpaired.
	 */
	public static final class_8710.class_9154<StopBattleTrackPayload> ID = new class_8710.class_9154<>(
			class_2960.method_60655("torrovel-aurafarm", "stop_battle_track"));
	/**
	 * The dummy string is still written and read like any other field, so a sender must supply a
	 * value and the receiver must consume it to keep the buffer aligned.
	 */
	public static final class_9139<class_9129, StopBattleTrackPayload> CODEC = class_9139.method_56434(
			class_9135.field_48554, StopBattleTrackPayload::dummy,
			StopBattleTrackPayload::new);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
