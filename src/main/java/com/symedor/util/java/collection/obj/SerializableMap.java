/*
 * Wraps a Map reference so it fits where a Serializable is required; getMap returns the instance
 * setMap received, or null before it is set.
 */
package com.symedor.util.java.collection.obj;

import java.io.Serializable;
import java.util.Map;

/**
 * 可序列化的Map包装，用于经 Bundle/Intent 传递 Map（putSerializable）
 * <p>
 * 只有 Map 中的键值本身可序列化时，包装才能真正被序列化。
 * </p>
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
