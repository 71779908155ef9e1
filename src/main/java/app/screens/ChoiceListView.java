package app.screens;

import app.lists.BaseListView;
import app.settings.ChoiceSetting;
import app.settings.MultiChoiceSetting;
import app.settings.SettingsValue;
import core.Colors;
import game.view.AppContext;
import game.view.LoadGameBase;
import graphics.Canvas;

// The choices of a setting, the chosen one marked; a tap stores the choice and goes back.
public class ChoiceListView extends BaseListView {
	private SettingsValue value;

	public ChoiceListView(LoadGameBase screen) {
		super(screen);
	}

	public void bindValue(SettingsValue value) {
		this.value = value;
		recalculateRows();
	}

	private ChoiceSetting source() {
		return (ChoiceSetting) value.getSource();
	}

	@Override
	public int getRowCount() {
		return value == null ? 0 : source().getCount();
	}

	@Override
	public void drawRow(Canvas canvas, int row, int top) {
		drawRowText(canvas, row, top, source().getLabel(row), isChosen(row) ? Colors.accent : Colors.foreground);
	}

	// The chosen row, or each ticked row of a setting that takes several (the genres).
	private boolean isChosen(int row) {
		if (source() instanceof MultiChoiceSetting) {
			source().getValue(value.getKey());
			return ((MultiChoiceSetting) source()).isSelected(row);
		}
		return source().getIndex(value.getKey()) == row;
	}

	@Override
	public void onRowClick(int row, int x, int y) {
		value.setValue(row);
		if (getListener() != null) {
			AppContext.NavigatorInstance.show(getListener());
		}
	}
}
