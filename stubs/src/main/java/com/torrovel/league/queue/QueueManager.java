// Stand-in for the Torrovel-League server mod's queue manager (as LeagueBridge names it): a first-in first-out
// challenger queue per slot id, held in memory.
package com.torrovel.league.queue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueueManager {
    private static final QueueManager INSTANCE = new QueueManager();

    private final Map<String, List<QueueEntry>> queues = new HashMap<>();

    public static QueueManager getInstance() { return INSTANCE; }

    public synchronized List<QueueEntry> getQueue(String slotId) {
        return new ArrayList<>(queues.getOrDefault(slotId, List.of()));
    }

    public synchronized void join(String slotId, QueueEntry entry) {
        queues.computeIfAbsent(slotId, k -> new ArrayList<>()).add(entry);
    }

    /** Takes the head of the slot's queue; null when nobody waits. */
    public synchronized QueueEntry acceptNextChallenger(String slotId) {
        List<QueueEntry> queue = queues.get(slotId);
        return queue == null || queue.isEmpty() ? null : queue.remove(0);
    }
}
