/*
 * Indexes each list node in a HashMap by key, so lookups skip the list walk; putIfAbsent and
 * remove here update the list and the index together.
 */
package app.cache;

import java.util.HashMap;

public class CacheMap<K, V> extends LinkedEntryMap<K, V> {
    public HashMap<K, Node<K, V>> map = new HashMap<>();


    public Node<K, V> findEntry(K key) {
        return map.get(key);
    }


    public boolean contains(K key) {
        return map.containsKey(key);
    }


    public V putIfAbsent(K key, V value) {
        Node<K, V> node = map.get(key);
        if (node != null) return node.value;
        map.put(key, addEntry(key, value));
        return null;
    }


    public V remove(K key) {
        // super.remove finds the node through the overridden findEntry, so it uses the index too.
        V v = super.remove(key);
        map.remove(key);
        return v;
    }
}
