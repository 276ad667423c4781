/*
 * Access-ordered LinkedHashMap (the true constructor flag) that keeps at most owner.maxSize
 * entries. When it overflows, the eldest entry is moved into the owner's soft-reference cache
 * instead of being dropped outright.
 */
package android.akimi;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class LruMap extends LinkedHashMap {

	final SoftLruCache owner;

	LruMap(SoftLruCache owner, int size) {
		super(size, 0.75F, true);
		this.owner = owner;
	}

	@Override
	protected final boolean removeEldestEntry(Map.Entry eldest) {
		if (size() > owner.maxSize) {
			owner.softCache.put(eldest.getKey(), new SoftReference(eldest.getValue()));
			return true;
		} else {
			return false;
		}
	}
}
