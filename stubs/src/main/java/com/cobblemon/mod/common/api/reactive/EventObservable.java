// Stand-in for Cobblemon's observable event: subscribers are kept by priority and really called on emit.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EventObservable<T> {
    private record Subscription<T>(Priority priority, Function1<? super T, Unit> handler) {
    }

    private final List<Subscription<T>> subscriptions = new ArrayList<>();

    public synchronized void subscribe(Priority priority, Function1<? super T, Unit> handler) {
        // Stable insertion: after every handler of the same or a higher priority.
        int i = 0;
        while (i < subscriptions.size() && subscriptions.get(i).priority().ordinal() <= priority.ordinal()) {
            i++;
        }
        subscriptions.add(i, new Subscription<>(priority, handler));
    }

    public void emit(T event) {
        List<Subscription<T>> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(subscriptions);
        }
        for (Subscription<T> s : snapshot) {
            s.handler().invoke(event);
        }
    }
}
