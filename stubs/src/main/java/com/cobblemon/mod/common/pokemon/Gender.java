// Stand-in for Cobblemon's Pokemon gender.
package com.cobblemon.mod.common.pokemon;

public enum Gender {
    MALE,
    FEMALE,
    GENDERLESS
}
