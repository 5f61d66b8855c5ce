/*
 * Client-only menu of the Pokémon market menu type that declares no slots of its own.
 */
package com.torrovel.core.pokemonmarket;

import com.torrovel.core.itemmarket.MonopolyMarketClientInit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;

@Environment(EnvType.CLIENT)
public class PokemonMarketMenu extends class_1703 {

    public PokemonMarketMenu(int syncId, class_1661 playerInventory) {
        super(MonopolyMarketClientInit.POKEMON_MARKET_TYPE, syncId);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }
}
