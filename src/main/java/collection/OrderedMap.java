package collection;

import java.util.LinkedHashMap;

/** A map that keeps its entries in the order they were put. */
public class OrderedMap<K, V> extends LinkedHashMap<K, V> {

    public K keyAt(int index) {
        return new java.util.ArrayList<>(keySet()).get(index);
    }

    public V valueAt(int index) {
        return new java.util.ArrayList<>(values()).get(index);
    }
}
