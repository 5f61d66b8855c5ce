package com.torrovel.core.backpack;

/**
 * Unicode symbols for backpack tab emoji icons.
 */
public final class BackpackEmojis {

  private BackpackEmojis() {}

  /** Sentinel index meaning "no emoji assigned". */
  public static final int NONE = -1;

  /** Highest valid emoji index. */
  public static final int MAX_INDEX = 23;

  /**
   * An entry's position is its index, so reordering or inserting shifts the icon shown for indexes
   * already assigned. The list length must stay MAX_INDEX + 1 (24).
   */
  private static final String[] EMOJI_LIST = {
      "\u2694",   // ⚔  0  swords
      "\u2B50",   // ⭐  1  star
      "\u2764",   // ❤  2  heart
      "\u26A1",   // ⚡  3  lightning
      "\uD83D\uDC8E", // 💎  4  diamond (SMP)
      "\uD83D\uDD25", // 🔥  5  fire (SMP)
      "\u2744",   // ❄  6  snowflake
      "\uD83C\uDF3F", // 🌿  7  herb (SMP)
      "\uD83C\uDF4E", // 🍎  8  apple (SMP)
      "\uD83D\uDD27", // 🔧  9  wrench (SMP)
      "\u26CF",   // ⛏ 10  pickaxe/mining
      "\uD83C\uDFE0", // 🏠 11  home (SMP)
      "\uD83D\uDCE6", // 📦 12  box/crate (SMP)
      "\uD83D\uDCB0", // 💰 13  money bag (SMP)
      "\uD83D\uDC4B", // 👋 14  wave
      "\uD83C\uDF3B", // 🌻 15  sunflower (SMP)
      "\uD83D\uDD2E", // 🔮 16  crystal ball (SMP)
      "\uD83C\uDFAF", // 🎯 17  target
      "\uD83D\uDC09", // 🐉 18  dragon
      "\uD83D\uDC1B", // 🐛 19  bug
      "\uD83D\uDE80", // 🚀 20  rocket (SMP)
      "\uD83C\uDFC6", // 🏆 21  trophy (SMP)
      "\uD83C\uDF81", // 🎁 22  gift (SMP)
      "\uD83D\uDD11"  // 🔑 23  key (SMP)
  };

  /** Returns true if the index maps to a valid emoji. */
  public static boolean isValid(int index) {
    // Bounds come from MAX_INDEX, not EMOJI_LIST.length, so adding an entry also requires raising
    // MAX_INDEX.
    return index >= 0 && index <= MAX_INDEX;
  }

  /** Returns the emoji string for the given index, or null if invalid. */
  public static String get(int index) {
    // NONE (-1) and any out-of-range index return null, so callers must handle null.
    if (!isValid(index)) return null;
    return EMOJI_LIST[index];
  }
}
