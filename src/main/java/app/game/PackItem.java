package app.game;

import app.model.Item;

import java.util.ArrayList;

/**
 * A node of the shop's pack tree: a pack with its place among its siblings, its parent and its
 * children (null for a pack that has none).
 */
public class PackItem {
	private final Item item;
	private final PackItem parent;
	private final int index;
	private ArrayList children;

	public PackItem(Item item, PackItem parent, int index) {
		this.item = item;
		this.parent = parent;
		this.index = index;
		if (parent != null) {
			if (parent.children == null) {
				parent.children = new ArrayList();
			}
			parent.children.add(this);
		}
	}

	/**
	 * The pack tree of a pack list, in the list's order: a pack whose number (its id less the
	 * millions) ends in 0000 is a tile of the pack grid, one ending in 00 a row of the tile before
	 * it, any other a pack of the row before it. Returns the tiles.
	 */
	public static ArrayList list(PackList packs) {
		ArrayList nodes = new ArrayList();
		PackItem tile = null, row = null;
		ArrayList items = packs.getItems();
		for (int i = 0; items != null && i < items.size(); i++) {
			Item item = (Item) items.get(i);
			if (item.getNumber() % 10000 == 0) {
				nodes.add(tile = new PackItem(item, null, nodes.size()));
			} else if (item.getNumber() % 100 == 0) {
				row = new PackItem(item, tile, tile.children == null ? 0 : tile.children.size());
			} else {
				new PackItem(item, row, row.children == null ? 0 : row.children.size());
			}
		}
		return nodes;
	}

	public Item getItem() {
		return item;
	}

	/** A tile's mode in the pack grid, 1 to 4: its tier. */
	public int getTier() {
		return item.getTier();
	}

	public String getCode() {
		return item.getCode();
	}

	public String getName() {
		return item.getTitle();
	}

	public int getId() {
		return item.getId();
	}

	public int getLevel() {
		return item.getLevel();
	}

	public String getCoverPath() {
		return "shop_dv/pack_icons/" + getCode() + ".jpg";
	}

	/** The pack can be played. */
	public boolean open() {
		return item.isAvailable();
	}

	public PackItem getParent() {
		return parent;
	}

	public int getIndex() {
		return index;
	}

	public ArrayList getChildren() {
		return children;
	}
}
