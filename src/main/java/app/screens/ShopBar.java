package app.screens;

import app.game.PackList;
import app.game.QuizPack;
import app.lists.BaseListView;
import app.model.Item;
import app.settings.PersistentSettings;
import app.ui.AppConfig;
import core.Analytics;
import core.Colors;
import game.view.AppContext;
import graphics.Canvas;
import graphics.Layout;
import graphics.PaintStyle;
import java.util.ArrayList;

/**
 * The shop's packs of the chosen genres, one per row (layout flags 2) or three per row (3). A tap
 * on a pack shows its details over the shop. The filter flags (2 unpurchased, 4 working,
 * 8 completed) say which packs the shop asks for.
 */
public class ShopBar extends BaseListView {
	private MenuScreen listener;
	private int mode;
	private int layoutFlags = 2;
	private int filterFlags;
	private PersistentSettings params;
	private ArrayList<Item> items = new ArrayList<Item>();

	public ShopBar(MenuScreen screen, MenuScreen listener, int mode) {
		super(screen);
		this.listener = listener;
		this.mode = mode;
	}

	public void setLayoutFlags(int flags) {
		layoutFlags = flags;
		recalculateRows();
	}

	public void toggleLayout() {
		setLayoutFlags(layoutFlags == 2 ? 3 : 2);
	}

	// The packs are listed again for the filter, which is kept for the next start.
	public void setFilterFlags(int flags) {
		filterFlags = flags;
		params.setPackViewFilter(flags);
		setPacks(params.getSelectedGenres(), false);
	}

	public void setGameParams(PersistentSettings params) {
		this.params = params;
	}

	// Lists the active app's packs with a selected genre that the filter flags choose.
	public void setPacks(boolean[] genres, boolean reload) {
		items.clear();
		for (Object item : PackList.getList(AppConfig.getActiveApp().code).getItems()) {
			if ((filterFlags & filterFlag((QuizPack) item)) == 0) {
				continue;
			}
			int[] ids = ((QuizPack) item).getImageIds();
			for (int id : ids) {
				if (id < genres.length && genres[id]) {
					items.add((Item) item);
					break;
				}
			}
		}
		recalculateRows();
		notifyDataChanged();
	}

	// 2 while the pack is not bought, then 4 until its record is complete (as QuizPack sorts), then 8.
	private static int filterFlag(QuizPack pack) {
		return pack.getCount() == 0 ? 2 : QuizPack.isComplete(pack.getRecord(0)) ? 8 : 4;
	}

	public void showEmptyState() {
		items.clear();
		recalculateRows();
	}

	public void onResume() {
		recalculateRows();
		notifyDataChanged();
	}

	private int perRow() {
		return layoutFlags == 3 ? 3 : 1;
	}

	@Override
	public int getRowCount() {
		return (items.size() + perRow() - 1) / perRow();
	}

	@Override
	public int rowHeight(int row) {
		return layoutFlags == 3 ? width / 3 : Analytics.Instance.getSettings().scale(56);
	}

	@Override
	public void drawRow(Canvas canvas, int row, int top) {
		int h = rowHeight(row);
		int w = width / perRow();
		Layout paint = Analytics.Instance.createLayout();
		paint.setStyle(PaintStyle.FILL);
		paint.setTextSize(Analytics.Instance.getSettings().scale(14));
		for (int i = 0; i < perRow() && row * perRow() + i < items.size(); i++) {
			Item item = items.get(row * perRow() + i);
			int x = left + i * w;
			fill(canvas, x + 2, top + 2, w - 4, h - 4, Colors.primary);
			paint.setColor(Colors.foreground);
			canvas.drawText(item.getTitle(), x + h / 5, top + h / 2, paint);
			paint.setColor(Colors.secondaryText);
			canvas.drawText(String.valueOf(item.getPrice()), x + h / 5, top + h * 4 / 5, paint);
		}
	}

	@Override
	public void onRowClick(int row, int x, int y) {
		int index = row * perRow() + x * perRow() / Math.max(1, width);
		if (index < items.size()) {
			listener.showItemDetails(items.get(index));
			listener.infoGrid.finish();
			AppContext.NavigatorInstance.showMenu(listener.infoGrid);
		}
	}
}
