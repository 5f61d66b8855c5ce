// Stand-in for Cobblemon's benched (known but not equipped) move.
package com.cobblemon.mod.common.api.moves;

public class BenchedMove {
    private final MoveTemplate moveTemplate;

    public BenchedMove(MoveTemplate moveTemplate) {
        this.moveTemplate = moveTemplate;
    }

    public MoveTemplate getMoveTemplate() {
        return moveTemplate;
    }
}
