/*
 * Swaps the ability a Pokémon reports on the client for the one that BondClientCache names under
 * its UUID. The hook runs when getAbility returns. It leaves the result alone when there is no
 * override, or when the current ability already has that name, compared without regard to case.
 * Otherwise it builds a replacement through reflective calls into Cobblemon's Abilities registry.
 * Built abilities are cached by id in a static map shared by all Pokémon.
 */
package com.torrovel.core.mixin;

import com.torrovel.core.bonds.BondClientCache;
import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Client-side ability override. When the client bond cache names an ability
 * for the Pokémon, the returned ability is replaced with that one.
 */
@Environment(EnvType.CLIENT)
@Pseudo
@Mixin(
        value = Pokemon.class,
        remap = false
)
public abstract class PokemonAbilityClientMixin {

    /**
     * Keyed by the exact override string, so ids that differ only in case get separate entries.
     * One cached instance is returned to every Pokémon with that override.
     */
    @Unique
    private static final Map<String, Object> torrovel_core$abilityCache = new ConcurrentHashMap<>();

    @Inject(method = "getAbility", at = @At("RETURN"), cancellable = true, remap = false)
    private void torrovel_core$applyAbilityOverrideClient(CallbackInfoReturnable<Ability> cir) {
        Pokemon self = (Pokemon) (Object) this;
        UUID pokemonUuid = self.getUuid();
        if (pokemonUuid == null) return;

        String overrideName = BondClientCache.getAbilityOverride(pokemonUuid);
        if (overrideName == null || overrideName.isEmpty()) return;

        Ability current = cir.getReturnValue();
        if (current != null) {
            try {
                // Any reflection failure here is swallowed and treated as a mismatch, so a
                // replacement is still attempted.
                Method nameM = current.getClass().getMethod("getName");
                Object name = nameM.invoke(current);
                if (name != null && overrideName.equalsIgnoreCase(name.toString())) return;
            } catch (Exception ignored) {
            }
        }

        Object replacement = torrovel_core$createAbility(overrideName);
        // A null or non-Ability result keeps the original return value.
        if (replacement instanceof Ability) {
            cir.setReturnValue((Ability) replacement);
        }
    }

    @Unique
    private static Object torrovel_core$createAbility(String abilityId) {
        if (abilityId == null || abilityId.isEmpty()) return null;
        Object cached = torrovel_core$abilityCache.get(abilityId);
        if (cached != null) return cached;

        try {
            Class<?> abilitiesClass = Class.forName("com.cobblemon.mod.common.api.abilities.Abilities");
            Object instance = abilitiesClass.getField("INSTANCE").get(null);
            Object template = null;

            try {
                // getOrException is tried first. get is used only when that method does not exist.
                Method getOrException = abilitiesClass.getMethod("getOrException", String.class);
                template = getOrException.invoke(instance, abilityId);
            } catch (NoSuchMethodException nsme) {
                Method get = abilitiesClass.getMethod("get", String.class);
                template = get.invoke(instance, abilityId);
            }

            if (template == null) return null;

            // create(false) builds an instance from the registry template. Null results are not
            // cached, so an unknown id is looked up again on every call. Any exception ends in
            // null.
            Method createM = template.getClass().getMethod("create", boolean.class);
            Object ability = createM.invoke(template, false);
            if (ability != null) torrovel_core$abilityCache.put(abilityId, ability);
            return ability;
        } catch (Exception e) {
            return null;
        }
    }
}
