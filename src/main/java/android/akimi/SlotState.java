package android.akimi;

import java.util.ArrayList;
import java.util.List;

public final class SlotState {
	public int count;
	public List items;
	public boolean loaded;
	public int index;

	public SlotState() {
		loaded = false;
		index = 0;
		items = new ArrayList(4);
	}
}
