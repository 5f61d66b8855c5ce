package com.torrovel.core.backpack;

/**
 * Shared emoji list for backpacks, indexed 0..MAX_INDEX.
 */
public final class BackpackEmojis {
    private BackpackEmojis() {}

    /** Sentinel for "no emoji". */
    public static final int NONE = -1;

    /** Maximum valid emoji index. */
    public static final int MAX_INDEX = 23;

    /**
     * Array position is the emoji index, and MAX_INDEX must stay at length minus one. An entry
     * added without raising it stays unreachable through get().
     */
    private static final String[] EMOJI_LIST = {
        "\u2694",       //  0 crossed swords
        "\u2b50",       //  1 star
        "\u2764",       //  2 heart
        "\u26a1",       //  3 lightning
        "\uD83D\uDC8E", //  4 gem
        "\uD83D\uDD25", //  5 fire
        "\u2744",       //  6 snowflake
        "\uD83C\uDF3F", //  7 herb
        "\uD83C\uDF4E", //  8 red apple
        "\uD83D\uDD27", //  9 wrench
        "\u26cf",       // 10 pick
        "\uD83C\uDFE0", // 11 house
        "\uD83D\uDCE6", // 12 box
        "\uD83D\uDCB0", // 13 money bag
        "\uD83D\uDC4B", // 14 wave
        "\uD83C\uDF3B", // 15 sunflower
        "\uD83D\uDD2E", // 16 crystal ball
        "\uD83C\uDFAF", // 17 target
        "\uD83D\uDC09", // 18 dragon
        "\uD83D\uDC1B", // 19 bug
        "\uD83D\uDE80", // 20 rocket
        "\uD83C\uDFC6", // 21 trophy
        "\uD83C\uDF81", // 22 gift
        "\uD83D\uDD11", // 23 key
    };

    public static boolean isValid(int index) {
        return index >= 0 && index <= MAX_INDEX;
    }

    /** Returns the emoji string for the given index, or null if NONE/invalid. */
    public static String get(int index) {
        if (!isValid(index)) return null;
        return EMOJI_LIST[index];
    }

    /**
     * Cycles: NONE (-1) -> 0 -> 1 -> ... -> MAX_INDEX -> NONE
     */
    public static int next(int current) {
        // Any negative input gives 0, and 23 or anything above gives NONE. Out-of-range values
        // therefore restart the cycle instead of failing.
        if (current < 0) return 0;
        if (current >= MAX_INDEX) return NONE;
        return current + 1;
    }
}
