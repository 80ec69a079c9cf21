/*
 * Maps each key to a list of values, using a HashMap of ArrayLists.
 */
package app.mainthread;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiMap<K, V> {

    HashMap<K, ArrayList<V>> map;

    public MultiMap() {
        this.map = new HashMap<K, ArrayList<V>>();
    }

    /**
     * Returns the stored list itself rather than a copy, or null for a key with no entry.
     */
    public ArrayList<V> get(K key) {
        return map.get(key);
    }
}
