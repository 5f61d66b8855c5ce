package com.torrovel.core.legends.model;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * CLIENT-SIDE data class for a category definition.
 * Inflated from JSON.
 */
@Environment(EnvType.CLIENT)
public class CategorySpec {
    /**
     * Fields not present in the JSON keep Java defaults: strings stay null and order stays 0.
     */
    public String key;
    public String displayName;
    public String parent;
    public String sidebarLabel;
    public int order;
}
