/*
 * Declares typed key-value settings access: plain getters for int, long and String, getters that
 * take a fallback value, a contains check, clear and save.
 */
package com.symedor.util.java.settings;

/**
 * The settings interface.
 * 
 */
public interface SettingsStore {

    public boolean contains(String key);

    public void clear();

    public void save();

    public int getInt(String key);

    public long getLong(String key);

    public int getIntOrDefault(String key, int def);

    public long getLongOrDefault(String key, long def);

    public String getString(String key);

    public String getStringOrDefault(String key, String def);

    public boolean getBooleanOrDefault(String key, boolean def);

}
