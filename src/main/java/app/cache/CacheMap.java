package app.cache;

import java.util.HashMap;

/**
 * Adds a hash index over the linked entries so lookups skip the linear scan. The index and the
 * list must always change together.
 */
public class CacheMap<K, V> extends LinkedEntryMap<K, V> {
    public HashMap<K, Node<K, V>> map = new HashMap<>();


    public Node<K, V> findEntry(K paramK) {
        return map.get(paramK);
    }


    public boolean contains(K key) {
        return map.containsKey(key);
    }


    public V putIfAbsent(K paramK, V paramV) {
        Node<K, V> node = map.get(paramK);
        if (node != null) return node.value;
        Node<K, V> node2 = addEntry(paramK, paramV);
        map.put(paramK, node2);
        return null;
    }


    public V remove(K paramK) {
        V v = super.remove(paramK);
        map.remove(paramK);
        return v;
    }
}
