/*
 * Lists the levels of the pack list named by code, one title per row, and opens a level's games
 * when its row is tapped. Every callback asks PackList for the list again, so the row count, the
 * drawing and the taps all follow the list as it is now.
 */
package screens;

import app.game.PackList;
import app.lists.BaseListView;
import app.model.Item;
import core.Colors;
import game.view.BaseGameView;
import game.view.LoadGameBase;
import graphics.Canvas;
import java.util.ArrayList;

// The levels of a pack list, one per row; a tap opens the level's games.
public class ShopOverviewScreen extends LoadGameBase {
	public ShopOverviewScreen(final BaseGameView game, final String code) {
		super(code, game);
		// The anonymous list reads its rows through levels(), so the list holds no copy of its own
		// that could go stale.
		setContent(new BaseListView(this) {
			private ArrayList levels() {
				return PackList.getList(code).getItems();
			}

			@Override
			public int getRowCount() {
				return levels().size();
			}

			@Override
			public void drawRow(Canvas canvas, int row, int top) {
				// The row index goes straight into the list, so it must be below getRowCount();
				// each item is cast to Item.
				drawRowText(canvas, row, top, ((Item) levels().get(row)).getTitle(), Colors.foreground);
			}

			@Override
			public void onRowClick(int row, int x, int y) {
				// The tapped level is handed to the game together with this screen.
				game.openLevel((Item) levels().get(row), ShopOverviewScreen.this);
			}
		});
	}
}
