// Stand-in for Cobblemon's Pokemon (one individual): plain fields for what the mod reads; stats
// come from the stat provider.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.moves.BenchedMoves;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.pokemon.feature.SpeciesFeature;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.stat.CobblemonStatProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2561;

public class Pokemon {
    private UUID uuid = UUID.randomUUID();
    private Species species;
    private FormData form;
    private class_2561 nickname;
    private int level = 1;
    private boolean shiny;
    private Gender gender = Gender.GENDERLESS;
    private int currentHealth;
    private final IVs ivs = new IVs();
    private final EVs evs = new EVs();
    private Nature nature;
    private Ability ability;
    private ElementalType teraType;
    private int friendship;
    private int currentFullness;
    private int maxFullness;
    private String originalTrainerName;
    private class_1799 heldItem = class_1799.field_8037;
    private final MoveSet moveSet = new MoveSet();
    private final BenchedMoves benchedMoves = new BenchedMoves();
    private final List<SpeciesFeature> features = new ArrayList<>();

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public Species getSpecies() {
        return species;
    }

    /** Sets the species and resets the form to its standard form. */
    public void setSpecies(Species species) {
        this.species = species;
        this.form = species == null ? null : species.getStandardForm();
    }

    public FormData getForm() {
        return form;
    }

    public void setForm(FormData form) {
        this.form = form;
    }

    public class_2561 getDisplayName() {
        return nickname != null ? nickname : species.getTranslatedName();
    }

    public void setNickname(class_2561 nickname) {
        this.nickname = nickname;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean getShiny() {
        return shiny;
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public ElementalType getPrimaryType() {
        return form.getPrimaryType();
    }

    public ElementalType getSecondaryType() {
        return form.getSecondaryType();
    }

    public int getCurrentHealth() {
        return currentHealth;
    }

    public void setCurrentHealth(int currentHealth) {
        this.currentHealth = currentHealth;
    }

    public int getMaxHealth() {
        return getStat(Stats.HP);
    }

    public int getStat(Stat stat) {
        return CobblemonStatProvider.INSTANCE.getStatForPokemon(this, stat);
    }

    public IVs getIvs() {
        return ivs;
    }

    public EVs getEvs() {
        return evs;
    }

    /**
     * No minted nature is kept, so this is just the set nature, whereas Cobblemon's Pokemon
     * returns a minted nature ahead of the original one.
     */
    public Nature getEffectiveNature() {
        return nature;
    }

    public void setNature(Nature nature) {
        this.nature = nature;
    }

    public Ability getAbility() {
        return ability;
    }

    public void setAbility(Ability ability) {
        this.ability = ability;
    }

    public ElementalType getTeraType() {
        return teraType;
    }

    public void setTeraType(ElementalType teraType) {
        this.teraType = teraType;
    }

    public int getFriendship() {
        return friendship;
    }

    public void setFriendship(int friendship) {
        this.friendship = friendship;
    }

    public int getCurrentFullness() {
        return currentFullness;
    }

    public void setCurrentFullness(int currentFullness) {
        this.currentFullness = currentFullness;
    }

    public int getMaxFullness() {
        return maxFullness;
    }

    public void setMaxFullness(int maxFullness) {
        this.maxFullness = maxFullness;
    }

    public String getOriginalTrainerName() {
        return originalTrainerName;
    }

    public void setOriginalTrainerName(String originalTrainerName) {
        this.originalTrainerName = originalTrainerName;
    }

    public class_1799 heldItem() {
        return heldItem;
    }

    public void setHeldItem(class_1799 heldItem) {
        this.heldItem = heldItem;
    }

    public MoveSet getMoveSet() {
        return moveSet;
    }

    public BenchedMoves getBenchedMoves() {
        return benchedMoves;
    }

    /** Mutable list of this Pokemon's species features. */
    public List<SpeciesFeature> getFeatures() {
        return features;
    }

    /** The feature named {@code name}, or null. */
    @SuppressWarnings("unchecked")
    public <T extends SpeciesFeature> T getFeature(String name) {
        for (SpeciesFeature feature : features) {
            if (feature.getName().equals(name)) return (T) feature;
        }
        return null;
    }

    /**
     * Only "shiny" is passed on as an aspect, whereas Cobblemon builds this from the Pokemon's
     * full aspect set.
     */
    public RenderablePokemon asRenderablePokemon() {
        return new RenderablePokemon(species, shiny ? Set.of("shiny") : Set.of());
    }
}
