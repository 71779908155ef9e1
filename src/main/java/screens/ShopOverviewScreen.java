package screens;

import app.game.PackList;
import app.lists.BaseListView;
import app.model.Item;
import core.Analytics;
import core.Colors;
import game.view.BaseGameView;
import game.view.LoadGameBase;
import graphics.Canvas;
import graphics.Layout;
import graphics.PaintStyle;
import java.util.ArrayList;

// The levels of a pack list, one per row; a tap opens the level's games.
public class ShopOverviewScreen extends LoadGameBase {
	public ShopOverviewScreen(final BaseGameView game, final String code) {
		super(code, game);
		setContent(new BaseListView(this) {
			private ArrayList levels() {
				return PackList.get(code).getItems();
			}

			@Override
			public int getRowCount() {
				return levels().size();
			}

			@Override
			public int rowHeight(int row) {
				return Analytics.Instance.getSettings().scale(48);
			}

			@Override
			public void drawRow(Canvas canvas, int row, int top) {
				int h = rowHeight(row);
				Layout paint = Analytics.Instance.createLayout();
				paint.setStyle(PaintStyle.FILL);
				paint.setColor(Colors.foreground);
				paint.setTextSize(h * 2 / 5);
				canvas.drawText(((Item) levels().get(row)).getTitle(), left + h / 3, top + h * 2 / 3, paint);
			}

			@Override
			public void onRowClick(int row, int x, int y) {
				game.openLevel((Item) levels().get(row), ShopOverviewScreen.this);
			}
		});
	}
}
