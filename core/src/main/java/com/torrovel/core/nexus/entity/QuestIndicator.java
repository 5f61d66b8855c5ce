/*
 * Four states; ordinal() follows declaration order, so reordering these constants changes their
 * ordinals.
 */
package com.torrovel.core.nexus.entity;

public enum QuestIndicator {
    NONE,
    AVAILABLE,
    IN_PROGRESS,
    READY_TO_COMPLETE
}
