package app.screens;

import app.controls.DataList;
import app.controls.TextLabel;
import app.puzzle.WordSearchSettings;
import graphics.Canvas;
import preferences.PlayerReward;

/**
 * A form of a preferences page: title, description and summary over the main preference group
 * and its detail group. The margin is a share of the width; the weight, the share of the page.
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

	public void setMainPreference(PlayerReward preference) {
		mainPreference = preference;
	}

	public void setDetailPreference(PlayerReward preference) {
		detailPreference = preference;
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
		description.setBounds(left + m, top + row, width - 2 * m, row * 2);
		summary.setBounds(left + m, top + row * 3, width - 2 * m, row * 3);
	}

	@Override
	public void onDraw(Canvas canvas) {
		title.draw(canvas);
		description.draw(canvas);
		summary.draw(canvas);
	}
}
