/*
 * Cache store that keeps nothing: put discards the entry and get always returns null.
 */
package app.cache.store;

import app.cache.CacheEntry;

public class NullCacheStore implements CacheStore {
    @Override
    public void put(String url, CacheEntry cacheEntry) {
    }

    @Override
    public CacheEntry get(String key) {
        return null;
    }
}
