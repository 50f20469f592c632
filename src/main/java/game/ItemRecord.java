/*
 * Holds an item's attributes, name and slots. attributes[0] picks one of three ItemTables lists
 * and attributes[1] picks the row whose first column is the display name, which equals compares.
 */
package game;

import com.ui.common.ItemTables;

public final class ItemRecord {

	public short[] attributes;
	public String name;
	public short[] slots;

	public ItemRecord() {
		this.attributes = new short[6];
		this.slots = new short[12];
	}

	public final String getDisplayName() {
		switch (this.attributes[0]) {
		case 0:
			return ItemTables.primaryEntries[this.attributes[1]][0];
		case 1:
			return ItemTables.secondaryEntries[this.attributes[1]][0];
		case 2:
			return ItemTables.tertiaryEntries[this.attributes[1]][0];
		}
		// Any other category falls back to a fixed placeholder name.
		return "未命名";
	}

	@Override
	public final boolean equals(Object other) {
		if (!(other instanceof ItemRecord))
			return false;
		if ((this == other) || (getDisplayName().equals(((ItemRecord) other).getDisplayName()))) {
			return true;
		}
		return false;
	}
}
