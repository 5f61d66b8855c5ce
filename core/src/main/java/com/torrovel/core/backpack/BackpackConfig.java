package com.torrovel.core.backpack;

/**
 * Shared backpack configuration constants.
 */
public final class BackpackConfig {

  /**
   * Not instantiable. MAX_TOTAL_ROWS equals MAX_TABS × MAX_ROWS_PER_TAB (28 × 6 = 168), so
   * changing one limit means rechecking the other.
   */
  private BackpackConfig() {
  }

  /** Maximum rows allowed in a single tab (6 rows × 9 cols = 54 slots). */
  public static final int MAX_ROWS_PER_TAB = 6;

  /** Alias of {@link #MAX_ROWS_PER_TAB}. */
  public static final int MAX_ROWS = MAX_ROWS_PER_TAB;

  /**
   * Maximum number of tabs per player.
   */
  public static final int MAX_TABS = 28;

  /**
   * Maximum total rows across all tabs for a single player.
   */
  public static final int MAX_TOTAL_ROWS = 168;

  /** Default total row budget for a new player (1 tab × 6 rows). */
  public static final int DEFAULT_TOTAL_ROWS = 6;
}
