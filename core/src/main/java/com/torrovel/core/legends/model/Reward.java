package com.torrovel.core.legends.model;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * CLIENT-SIDE data class for a stage reward.
 * Nested inside Stage.
 */
@Environment(EnvType.CLIENT)
public class Reward {
    public String type;
    /**
     * Boxed, so an absent amount or count stays null and can be told apart from zero.
     */
    public Long amount;
    public String id;
    public Integer count;
    public String node;
    public String command;
}
