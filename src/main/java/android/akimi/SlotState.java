/*
 * Mutable state of one ad slot; it starts unloaded at version 0 with an empty item list.
 */
package android.akimi;

import java.util.ArrayList;
import java.util.List;

public final class SlotState {
	public int count;
	public List items;
	public boolean loaded;
	public int version;

	public SlotState() {
		loaded = false;
		version = 0;
		items = new ArrayList(4);
	}
}
