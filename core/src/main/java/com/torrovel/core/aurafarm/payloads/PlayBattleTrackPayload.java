package com.torrovel.core.aurafarm.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record PlayBattleTrackPayload(String soundId) implements class_8710 {
	/**
	 * The id torrovel-aurafarm:play_battle_track pairs this payload between sender and receiver, so
	 * both sides must use the same namespace and path.
	 */
	public static final class_8710.class_9154<PlayBattleTrackPayload> ID = new class_8710.class_9154<>(
			class_2960.method_60655("torrovel-aurafarm", "play_battle_track"));
	/**
	 * Only soundId goes on the wire, through class_9135.field_48554, and decoding rebuilds the
	 * record from that one value.
	 */
	public static final class_9139<class_9129, PlayBattleTrackPayload> CODEC = class_9139.method_56434(
			class_9135.field_48554, PlayBattleTrackPayload::soundId,
			PlayBattleTrackPayload::new);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
