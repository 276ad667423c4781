/*
 * Two-level cache: up to 30 strongly held entries in an access-ordered LruMap, with evicted values
 * kept through soft references in softCache so the GC may reclaim them. get checks the strong map
 * first and then promotes a still-live soft entry back into it. put and strong-map reads lock on
 * lruMap.
 */
package android.akimi;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class SoftLruCache {
	int maxSize;
	
	private final HashMap lruMap;
	final ConcurrentHashMap softCache;

	public SoftLruCache() {
		maxSize = 30;
		lruMap = new LruMap(this, this.maxSize / 2);
		softCache = new ConcurrentHashMap(this.maxSize / 2);
	}

	public final Object put(String key, Object obj) {
		synchronized (lruMap) {
			lruMap.remove(key);
			return lruMap.put(key, obj);
		}
	}

	public final Object get(String key) {
		Object obj;
		synchronized (lruMap) {
			obj = lruMap.get(key);
			if (obj != null) {
				lruMap.remove(key);
				lruMap.put(key, obj);
				return obj;
			}
		}
		SoftReference softReference = (SoftReference) softCache.get(key);
		if (softReference != null) {
			obj = softReference.get();
			if (obj != null) {
				put(key, obj);
			}
			// A soft hit is removed whether or not its value was collected; a live value has
			// already moved back to the strong map, which may push another entry out.
			softCache.remove(key);
		} else {
			obj = null;
		}
		return obj;
	}

	public final void clear() {
		softCache.clear();
		lruMap.clear();
		System.gc();
	}
}
