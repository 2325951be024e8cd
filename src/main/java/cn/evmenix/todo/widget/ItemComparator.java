package cn.evmenix.todo.widget;

import kotlin.Pair;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

// Orders pairs by their Long second value, largest first
public final class ItemComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // The arguments are swapped in this call, which makes the order descending.
        return ComparisonsKt.compareValues((Long) ((Pair) second).getSecond(), (Long) ((Pair) first).getSecond());
    }
}
