/*
 * Keeps key-value entries in a doubly linked list in insertion order, found by walking from head.
 * Every iterator handed out registers itself as a RemovalListener, and remove notifies all of them
 * before unlinking the node, so each can move its cursor while the node's prev and next links are
 * still intact. Node serves both as the list link and as the immutable Map.Entry that iterators
 * return. equals compares entries pairwise in list order, while hashCode sums entry hashes.
 */
package app.cache;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedEntryMap<K, V>
        implements Iterable<Map.Entry<K, V>> {
    public Node<K, V> head;
    public Node<K, V> tail;
    /**
     * WeakHashMap keys hold iterators weakly, so an iterator no longer referenced elsewhere drops
     * out of removal notifications.
     */
    public WeakHashMap<RemovalListener<K, V>, Boolean> listeners = new WeakHashMap<>();

    /**
     * Node count; addEntry raises it, and remove lowers it only when a node was found.
     */
    public int size = 0;

    /**
     * Walks from head with equals on each node key and returns null when it runs past the tail,
     * which includes the empty map.
     */
    public Node<K, V> findEntry(K key) {
        Node<K, V> node;
        for (node = this.head; node != null; node = node.next)
            if (node.key.equals(key))
                break;
        return node;
    }


    public LinkedEntryMap<K, V>.SafeIterator safeIterator() {
        SafeIterator iterator = new SafeIterator();
        this.listeners.put(iterator, Boolean.FALSE);
        return iterator;
    }


    /**
     * Appends at the tail without checking for an existing key; putIfAbsent does that check. On an
     * empty list the node becomes both head and tail.
     */
    public Node<K, V> addEntry(K key, V value) {
        Node<K, V> node = new Node<K, V>(key, value);
        this.size++;
        if (this.tail == null) {
            this.head = node;
            this.tail = node;
            return node;
        }
        this.tail.next = node;
        node.prev = this.tail;
        this.tail = node;
        return node;

    }


    /**
     * Returns the existing value and leaves the entry alone, or appends and returns null.
     */
    public V putIfAbsent(K key, V value) {
        Node<K, V> node = findEntry(key);
        if (node != null) {
            return node.value;
        }
        addEntry(key, value);
        return null;
    }


    public boolean equals(Object other) {

        if (other == this) {
            return true;
        }

        if (!(other instanceof LinkedEntryMap)) {
            return false;
        }

        LinkedEntryMap linkedEntryMap = (LinkedEntryMap) other;
        if (this.size != linkedEntryMap.size) {
            return false;
        }

        Iterator<Map.Entry<K, V>> thisIterator = iterator();
        Iterator<Map.Entry<K, V>> otherIterator = linkedEntryMap.iterator();

        while (thisIterator.hasNext() && otherIterator.hasNext()) {
            Map.Entry entry = thisIterator.next();
            Object object = otherIterator.next();
            // Entries are compared in list order, so the same pairs added in another order do not
            // count as equal.
            if (((entry == null) && (object != null)) || ((entry != null) && (!entry.equals(object)))) {
                return false;
            }
        }

        if ((thisIterator.hasNext()) || (otherIterator.hasNext())) {
            return false;
        }

        return true;
    }


    /**
     * Listeners run before unlinking: an iterator sitting on this node reads node.prev or
     * node.next to step off it, and those links are cleared at the end.
     */
    public V remove(K key) {

        Node<K, V> node = findEntry(key);
        if (node == null) return null;

        this.size--;
        if (!this.listeners.isEmpty())
            for (RemovalListener<K, V> listener : this.listeners.keySet())
                listener.onRemoved(node);

        Node<K, V> previous = node.prev;
        if (previous != null) {
            previous.next = node.next;
        } else {
            this.head = node.next;
        }

        Node<K, V> next = node.next;
        if (next != null) {
            next.prev = previous;
        } else {
            this.tail = previous;
        }

        node.prev = (node.next = null);

        return node.value;
    }


    /**
     * Sums entry hashes with int overflow wrapping; the sum does not depend on entry order.
     */
    public int hashCode() {
        int i = 0;
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            i += ((Map.Entry) iterator.next()).hashCode();
        }
        return i;
    }


    public Iterator<Map.Entry<K, V>> iterator() {
        // On an empty map start and end are both null, so hasNext is false at once.
        AscendingIterator<K, V> it = new AscendingIterator<>(this.head, this.tail);
        this.listeners.put(it, Boolean.FALSE);
        return it;
    }


    public String toString() {
        StringBuilder builder = new StringBuilder("[");
        Iterator<Map.Entry<K, V>> i = iterator();
        while (true) {
            if (!i.hasNext())
                break;
            // Entries a=1 then b=2 give [a=1, b=2]; the separator is added only when another entry
            // follows.
            builder.append(((Map.Entry) i.next()).toString());
            if (i.hasNext())
                builder.append(", ");
        }
        builder.append("]");
        return builder.toString();
    }


    public static class AscendingIterator<K, V> extends LinkedEntryMap.BaseIterator<K, V> {
        public AscendingIterator(LinkedEntryMap.Node<K, V> start, LinkedEntryMap.Node<K, V> end) {
            super(start, end);
        }


        public LinkedEntryMap.Node<K, V> forward(LinkedEntryMap.Node<K, V> node) {
            return node.next;
        }


        public LinkedEntryMap.Node<K, V> backward(LinkedEntryMap.Node<K, V> node) {
            return node.prev;
        }
    }


    /**
     * Steps through prev links, so start must be the node nearer the tail and end the one nearer
     * the head.
     */
    public static class DescendingIterator<K, V> extends LinkedEntryMap.BaseIterator<K, V> {
        public DescendingIterator(LinkedEntryMap.Node<K, V> start, LinkedEntryMap.Node<K, V> end) {
            super(start, end);
        }

        public LinkedEntryMap.Node<K, V> forward(LinkedEntryMap.Node<K, V> node) {
            return node.prev;
        }

        public LinkedEntryMap.Node<K, V> backward(LinkedEntryMap.Node<K, V> node) {
            return node.next;
        }
    }


    public static abstract class BaseIterator<K, V> implements Iterator<Map.Entry<K, V>>, RemovalListener<K, V> {
        /**
         * Final node of the walk; next stops after returning it.
         */
        public LinkedEntryMap.Node<K, V> nextNode;
        /**
         * Cursor: the node the next call to next returns, or null once iteration is over.
         */
        public LinkedEntryMap.Node<K, V> lastNode;

        public BaseIterator(LinkedEntryMap.Node<K, V> start, LinkedEntryMap.Node<K, V> end) {
            this.nextNode = end;
            this.lastNode = start;
        }

        /**
         * Example with list A, B, C, cursor B and end C: removing B moves the cursor forward to C,
         * still reachable because remove notifies before unlinking; removing C instead moves end
         * back to B. When the removed node is both cursor and end, both clear and iteration ends.
         */
        public void onRemoved(LinkedEntryMap.Node<K, V> node) {
            if (this.nextNode == node) {
                if (node == this.lastNode) {
                    this.nextNode = null;
                    this.lastNode = null;
                }
            }


            if (this.nextNode == node) {
                this.nextNode = backward(this.nextNode);
            }

            if (this.lastNode == node) {
                if ((this.nextNode == this.lastNode) || (this.nextNode == null)) {
                    this.lastNode = null;
                } else {
                    this.lastNode = forward(this.lastNode);
                }
            }
        }


        public boolean hasNext() {
            return this.lastNode != null;
        }


        public Map.Entry<K, V> next() {
            LinkedEntryMap.Node<K, V> node = this.lastNode;
            // Reaching the end node or a null end finishes the walk; once finished, next returns
            // null rather than throwing.
            if ((this.nextNode == this.lastNode) || (this.nextNode == null)) {
                this.lastNode = null;
            } else {
                this.lastNode = forward(this.lastNode);
            }
            return node;
        }


        public abstract Node<K, V> backward(Node<K, V> node);


        public abstract Node<K, V> forward(Node<K, V> node);
    }


    /**
     * Reads the owning map's head and the current node's next link on every call instead of fixed
     * bounds, so entries appended after it was made are also visited.
     */
    public class SafeIterator implements Iterator<Map.Entry<K, V>>, RemovalListener<K, V> {
        public LinkedEntryMap.Node<K, V> current;
        /**
         * True before the first next call, and again after the head-most visited node was removed,
         * making next start from head.
         */
        public boolean started = true;

        /**
         * With A, B, C and current B, removing B sets current to A, and next then follows A's new
         * next link to C; removing A while it is current restarts from the new head B.
         */
        public void onRemoved(LinkedEntryMap.Node<K, V> node) {
            if (node == this.current) {
                this.current = this.current.prev;
                this.started = (this.current == null);
            }
        }


        public boolean hasNext() {
            if (this.started) {
                return LinkedEntryMap.this.head != null;
            }
            return (this.current != null) && (this.current.next != null);
        }


        public Map.Entry<K, V> next() {
            if (this.started) {
                this.started = false;
                this.current = LinkedEntryMap.this.head;
            } else {
                this.current = (this.current != null) ? this.current.next : null;
            }
            return this.current;
        }
    }

    /**
     * List link and Map.Entry in one; key and value are final, while prev and next are rewired by
     * the map.
     */
    public static class Node<K, V> implements Map.Entry<K, V> {
        public final K key;
        public final V value;
        public Node<K, V> next;
        public Node<K, V> prev;

        public Node(K key, V value) {
            this.key = key;
            this.value = value;
        }


        public boolean equals(Object other) {

            if (other == this) {
                return true;
            }

            if (!(other instanceof Node))
                return false;
            Node node = (Node) other;
            // Dereferences this node's key and value, so both must be non-null.
            return (this.key.equals(node.key)) && (this.value.equals(node.value));

        }


        public K getKey() {
            return this.key;
        }


        public V getValue() {
            return this.value;
        }


        public int hashCode() {
            // XOR of key and value hashes, consistent with equals above.
            return this.key.hashCode() ^ this.value.hashCode();
        }


        public V setValue(V value) {
            // Entries cannot be changed in place; replacing a value takes remove followed by
            // putIfAbsent.
            throw new UnsupportedOperationException("An entry modification is not supported");
        }


        public String toString() {
            return this.key + "=" + this.value;
        }
    }

    public interface RemovalListener<K, V> {

        void onRemoved(LinkedEntryMap.Node<K, V> node);
    }
}
