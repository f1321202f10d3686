/*
 * Keeps downloaded offer packages as files named by key and evicts the least recently used ones to
 * stay within the limits. get shares one instance and builds a new one when the cache dir differs.
 * Its CacheManager holds the running size, count and last-use times, which put and remove keep in
 * step with the disk.
 */
package com.jy.func.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/** The disk cache of offer packages, one per process in a folder of the app's cache dir. */
public final class FileCache {

	private static FileCache instance;

	final CacheManager manager;

	FileCache(File cacheDir, long sizeLimit, int countLimit) {
		manager = new CacheManager(cacheDir, sizeLimit, countLimit);
	}

	public static synchronized FileCache get(Context context) {
		File cacheDir = new File(context.getCacheDir(), "jy_func");
		if (instance == null || !instance.manager.cacheDir.equals(cacheDir)) {
			instance = new FileCache(cacheDir, 100L * 1024 * 1024, 10);
		}
		return instance;
	}

	/** Stores the bytes, then drops the least recently used files while over a limit. */
	public synchronized void put(String key, byte[] bytes) {
		File file = new File(manager.cacheDir, key);
		// Removing any old file first takes its bytes out of the totals, so a key written twice is
		// counted once.
		manager.remove(file);
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		} catch (IOException e) {
			// A failed write leaves no partial file and changes no totals.
			file.delete();
			return;
		}
		manager.cacheCount.incrementAndGet();
		manager.cacheSize.addAndGet(bytes.length);
		manager.lastUsageDates.put(file, System.currentTimeMillis());
		while ((manager.cacheCount.get() > manager.countLimit || manager.cacheSize.get() > manager.sizeLimit)
				&& manager.lastUsageDates.size() > 1) {
			manager.remove(Collections.min(manager.lastUsageDates.entrySet(), Map.Entry.comparingByValue()).getKey());
		}
	}

	static final class CacheManager {

		final File cacheDir;
		final long sizeLimit;
		final int countLimit;
		final AtomicLong cacheSize = new AtomicLong();
		final AtomicInteger cacheCount = new AtomicInteger();
		/**
		 * Atomic counters and a concurrent map, since the scan thread also gets this manager.
		 */
		final Map<File, Long> lastUsageDates = new ConcurrentHashMap<File, Long>();

		/** Starts the scan that counts the files already on disk. */
		CacheManager(File cacheDir, long sizeLimit, int countLimit) {
			this.cacheDir = cacheDir;
			this.sizeLimit = sizeLimit;
			this.countLimit = countLimit;
			cacheDir.mkdirs();
			new Thread(new CacheScanTask(this)).start();
		}

		long calculateSize(File file) {
			return file.length();
		}

		void remove(File file) {
			if (file.exists()) {
				// The size is read before the delete; a file not on disk only loses its map entry.
				cacheSize.addAndGet(-calculateSize(file));
				cacheCount.decrementAndGet();
				file.delete();
			}
			lastUsageDates.remove(file);
		}
	}
}
