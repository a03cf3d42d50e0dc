/*
 * Contract for a store that maps a URL key to a cache entry.
 */
package app.cache.store;

import app.cache.CacheEntry;

public interface CacheStore {
    CacheEntry get(String url);

    void put(String url, CacheEntry entry);
}
