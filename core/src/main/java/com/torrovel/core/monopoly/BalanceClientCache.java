/*
 * Stores the latest balance with the time it was set. set and clear change both together, and
 * availability rests only on the timestamp, so a received zero balance is told apart from none at
 * all.
 */
package com.torrovel.core.monopoly;

import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicReference;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Client-side cache of the player's Curo balance, populated by SyncBalancePayload. */
@Environment(EnvType.CLIENT)
public final class BalanceClientCache {

    private static final AtomicReference<BigInteger> balance = new AtomicReference<>(BigInteger.ZERO);
    /** System.nanoTime() of the last update; 0 = never received. */
    private static volatile long lastUpdatedNanos = 0L;

    private BalanceClientCache() {}

    public static void set(BigInteger value) {
        // A null value is stored as zero, so get never returns null.
        balance.set(value == null ? BigInteger.ZERO : value);
        lastUpdatedNanos = System.nanoTime();
    }

    public static BigInteger get() {
        return balance.get();
    }

    public static long lastUpdatedNanos() {
        return lastUpdatedNanos;
    }

    public static boolean isAvailable() {
        return lastUpdatedNanos != 0L;
    }

    public static void clear() {
        balance.set(BigInteger.ZERO);
        // Resetting the stamp to 0 makes isAvailable report false again.
        lastUpdatedNanos = 0L;
    }
}
