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

	/** The top-level packs of a pack list, one per item, in the list's order. */
	public static ArrayList list(PackList packs) {
		ArrayList nodes = new ArrayList();
		ArrayList items = packs.getItems();
		for (int i = 0; items != null && i < items.size(); i++) {
			nodes.add(new PackItem((Item) items.get(i), null, i));
		}
		return nodes;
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
