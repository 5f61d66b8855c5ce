/*
 * Client-side model of one achievement definition: its id, display text, icon and category keys, a
 * hidden flag, and an ordered list of stages.
 */
package com.torrovel.core.legends.model;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * CLIENT-SIDE data class for an achievement definition.
 */
@Environment(EnvType.CLIENT)
public class Achievement {
    public String id;
    public String title;
    public String description;
    public String icon;
    public String category;
    public boolean hidden;
    public List<Stage> stages = new ArrayList<>();
}
