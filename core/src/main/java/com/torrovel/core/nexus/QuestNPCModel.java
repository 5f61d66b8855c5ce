package com.torrovel.core.nexus;

import com.torrovel.core.nexus.entity.QuestNPCEntityClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_591;
import net.minecraft.class_630;

/**
 * Player model for Quest NPCs, wide or slim-armed, so NPCs render with
 * player skins and the held-item feature.
 */
@Environment(EnvType.CLIENT)
public class QuestNPCModel extends class_591<QuestNPCEntityClient> {
    public QuestNPCModel(class_630 root, boolean slim) {
        super(root, slim);
    }
}
