/*
 * Rebuilds a CacheManager's totals by walking its cache directory once. It sums calculateSize for
 * each entry, counts the entries and records each one's last-modified time in lastUsageDates. Then
 * it stores the size and count.
 */
package com.jy.func.core;

import java.io.File;

final class CacheScanTask implements Runnable {

    private FileCache.CacheManager cache;

    CacheScanTask(FileCache.CacheManager cache) {
        this.cache = cache;
    }

    @Override
    public final void run() {
        int size = 0;
        int count = 0;
        File[] cachedFiles = cache.cacheDir.listFiles();
        // When listFiles returns null, for example for a missing directory, the existing totals
        // are left untouched. The sizes are summed in an int.
        if (cachedFiles != null) {
            for (File cachedFile : cachedFiles) {
                size += cache.calculateSize(cachedFile);
                count += 1;
                cache.lastUsageDates.put(cachedFile, cachedFile.lastModified());
            }
            cache.cacheSize.set(size);
            cache.cacheCount.set(count);
        }
    }
}
