/*
 * Process-wide in-memory LRU map from string keys to File objects, weighed by each file's length
 * in kilobytes. Callers reach the single instance through getInstance.
 */
package com.elvaren.patidar.reposta;

import android.util.LruCache;

import java.io.File;

class FileCache {
    // singleton
    private static FileCache instance;
    private LruCache<String, File> cache;

    private FileCache() {
        // 1/8 size of available ram
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        cache = new LruCache<String, File>(cacheSize) {
            @Override
            public int sizeOf(String key, File value) {
                // get file size
                return (int) (value.length() / 1024);
            }
        };
    }

    static FileCache getInstance() {
        if (instance == null) {
            instance = new FileCache();
        }
        return instance;
    }

    public void put(String key, File f) {
        // When the key is already present, the existing entry is kept and not replaced.
        if (get(key) == null) {
            cache.put(key, f);
        }
    }

    public File get(String key) {
        return cache.get(key);
    }
}
