// Stand-in for Cobblemon's four-slot move set; an empty slot holds null.
package com.cobblemon.mod.common.api.moves;

public class MoveSet {
    public static final int MOVE_COUNT = 4;

    private final Move[] moves = new Move[MOVE_COUNT];

    /** The move in {@code index}, or null when the slot is empty or out of range. */
    public Move get(int index) {
        return index >= 0 && index < MOVE_COUNT ? moves[index] : null;
    }

    public void setMove(int index, Move move) {
        moves[index] = move;
    }
}
