package app.screens;

import app.controls.DataList;
import app.controls.TextLabel;
import app.puzzle.WordSearchSettings;
import core.Analytics;
import core.Colors;
import graphics.Canvas;
import graphics.InputEvent;
import graphics.Layout;
import graphics.PaintStyle;
import options.OptionSet;
import preferences.PlayerReward;

/**
 * A form of a preferences page: title, description and summary over the main preference group
 * and its detail group. The margin is a share of the width; the weight, the share of the page.
 * A tap on a choice picks it; after a pick in the main group, its change listener names the
 * detail group to show and whether that one can be changed.
 */
public class PreferencesForm extends DataList {
	private WordSearchSettings settings;
	private TextLabel title, description, summary;
	private PlayerReward mainPreference, detailPreference;
	private double margin;
	private double weight = 1;

	public PreferencesForm(WordSearchSettings settings, String title) {
		super(null);
		this.settings = settings;
		this.title = new TextLabel(this, title);
		description = new TextLabel(this);
		summary = new TextLabel(this);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setDescription(String text) {
		description.setText(text);
	}

	public void setSummary(String text) {
		summary.setText(text);
	}

	// A group shown on the form changes the form's settings.
	public void setMainPreference(PlayerReward preference) {
		mainPreference = preference;
		preference.setKeyPrefix(settings.getKeyPrefix());
	}

	public void setDetailPreference(PlayerReward preference) {
		detailPreference = preference;
		preference.setKeyPrefix(settings.getKeyPrefix());
	}

	public PlayerReward getMainPreference() {
		return mainPreference;
	}

	public PlayerReward getDetailPreference() {
		return detailPreference;
	}

	public void setMargin(double margin) {
		this.margin = margin;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getWeight() {
		return weight;
	}

	@Override
	public void onLayout(int width, int height) {
		int m = (int) (width * margin);
		int row = height / 6;
		title.setBounds(left + m, top, width - 2 * m, row);
		description.setBounds(left + m, top + row, width - 2 * m, row);
		summary.setBounds(left + m, top + row * 2, width - 2 * m, row);
	}

	// Height of a line of the groups, which start half way down the form.
	private int line() {
		return Analytics.Instance.getSettings().scale(30);
	}

	@Override
	public void onDraw(Canvas canvas) {
		title.draw(canvas);
		description.draw(canvas);
		summary.draw(canvas);
		int m = (int) (width * margin), h = line(), y = top + height / 2;
		Layout paint = Analytics.Instance.createLayout();
		paint.setTextSize(h / 2);
		for (PlayerReward group : new PlayerReward[] { mainPreference, detailPreference }) {
			paint.setStyle(PaintStyle.FILL);
			paint.setColor(Colors.primary);
			canvas.drawText(group.getTitle(), left + m, y + h * 2 / 3, paint);
			y += h;
			for (int i = 0; i < group.getCount(); i++, y += h) {
				paint.setColor(isReadOnly(group) ? Colors.secondaryText : Colors.foreground);
				paint.setStyle(group.isSelected(i) ? PaintStyle.FILL : PaintStyle.STROKE);
				canvas.drawRect(left + m, y + h / 4, h / 2, h / 2, paint);
				paint.setStyle(PaintStyle.FILL);
				canvas.drawText(group.getText(i), left + m + h, y + h * 2 / 3, paint);
			}
		}
	}

	private boolean isReadOnly(PlayerReward group) {
		OptionSet listener = mainPreference.getOnChangeListener();
		return group.isReadOnly() || group == detailPreference && listener != null && listener.isReadOnly();
	}

	@Override
	public void onInputEvent(InputEvent event) {
		if (!isClick(event)) {
			return;
		}
		int h = line(), at = (event.getY() - top - height / 2) / h;
		if (at > 0 && at <= mainPreference.getCount()) {
			mainPreference.select(at - 1);
			OptionSet listener = mainPreference.getOnChangeListener();
			if (listener != null && listener.getDefaultFont() != null) {
				setDetailPreference((PlayerReward) listener.getDefaultFont());
			}
		}
		at -= mainPreference.getCount() + 2;
		if (at >= 0 && at < detailPreference.getCount() && !isReadOnly(detailPreference)) {
			detailPreference.select(at);
		}
	}
}
