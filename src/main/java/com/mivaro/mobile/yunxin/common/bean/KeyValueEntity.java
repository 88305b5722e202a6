package com.mivaro.mobile.yunxin.common.bean;

/**
 * 键值对(如主机地址和端口), 按键和值比较
 */
public class KeyValueEntity<K, V> {

    private K key;

    private V value;

    /**
     * Fields are never reassigned after construction, but a mutable key or value that changes
     * would change hashCode and equals.
     */
    public KeyValueEntity(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rather than getClass, so a subclass instance with the same key and value
        // compares equal.
        if (!(o instanceof KeyValueEntity)) return false;
        KeyValueEntity<?, ?> other = (KeyValueEntity<?, ?>) o;
        return (key == null ? other.key == null : key.equals(other.key))
                && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        // Null counts as 0. Example: key "a" (hash 97), value 80 gives 31 * 97 + 80 = 3087.
        return 31 * (key == null ? 0 : key.hashCode()) + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return "KeyValueEntity{key=" + key + ", value=" + value + "}";
    }
}
