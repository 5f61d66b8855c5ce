/*
 * Holds a shrine's configuration, a legendary id plus a spawn position and world name, and
 * persists it through the nbt overrides. Each setter calls method_5431 after changing fields, and
 * method_11007 and method_11014 use the same five keys, so values written are the values read
 * back.
 */
package com.torrovel.core.pacts.block;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

public class PactShrineBlockEntity extends class_2586 {

    /**
     * Empty means unconfigured; isConfigured checks only this field, so setting a spawn position
     * alone leaves the shrine unconfigured.
     */
    private String legendaryId = "";
    private double spawnX, spawnY, spawnZ;
    private String spawnWorld = "minecraft:overworld";

    public PactShrineBlockEntity(class_2338 pos, class_2680 state) {
        super(PactShrineRegistry.PACT_SHRINE_ENTITY_TYPE, pos, state);
    }

    public boolean isConfigured() {
        return !legendaryId.isEmpty();
    }

    public String getLegendaryId() { return legendaryId; }
    public double getSpawnX() { return spawnX; }
    public double getSpawnY() { return spawnY; }
    public double getSpawnZ() { return spawnZ; }
    public String getSpawnWorld() { return spawnWorld; }

    public void setLegendaryId(String id) {
        // Null becomes empty, keeping legendaryId non-null for isConfigured and for the nbt write.
        this.legendaryId = id != null ? id : "";
        method_5431();
    }

    public void setSpawnPos(double x, double y, double z, String world) {
        this.spawnX = x;
        this.spawnY = y;
        this.spawnZ = z;
        this.spawnWorld = world;
        method_5431();
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registryLookup) {
        super.method_11007(nbt, registryLookup);
        nbt.method_10582("LegendaryId", legendaryId);
        nbt.method_10549("SpawnX", spawnX);
        nbt.method_10549("SpawnY", spawnY);
        nbt.method_10549("SpawnZ", spawnZ);
        nbt.method_10582("SpawnWorld", spawnWorld);
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registryLookup) {
        super.method_11014(nbt, registryLookup);
        // String keys are checked for presence and fall back to the same defaults the fields start
        // with, so nbt lacking SpawnWorld loads as minecraft:overworld and nbt lacking LegendaryId
        // loads as unconfigured.
        legendaryId = nbt.method_10545("LegendaryId") ? nbt.method_10558("LegendaryId") : "";
        spawnX = nbt.method_10574("SpawnX");
        spawnY = nbt.method_10574("SpawnY");
        spawnZ = nbt.method_10574("SpawnZ");
        spawnWorld = nbt.method_10545("SpawnWorld") ? nbt.method_10558("SpawnWorld") : "minecraft:overworld";
    }
}
