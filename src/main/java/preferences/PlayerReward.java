package preferences;

import app.settings.PreferenceManager;
import app.settings.PreferenceStore;
import core.Analytics;
import options.Font;
import options.OptionSet;

/**
 * A group of choices on a preferences page. The choice at position i has the value first + i; the
 * value picked is stored under key (several picks joined by commas), the first choice when none
 * is. The option set gives the choices' texts and says whether the group can be changed; the
 * change listener is asked, after a pick, which group goes with the new value.
 */
public class PlayerReward implements Font {
	private int titleId;
	private int[] choices;
	private String key;
	private int first;
	private OptionSet options;
	private boolean multiSelect;
	private OptionSet listener;

	public PlayerReward(int titleId, int[] choices, String key, int first, OptionSet options) {
		this.titleId = titleId;
		this.choices = choices;
		this.key = key;
		this.first = first;
		this.options = options;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setOnChangeListener(OptionSet listener) {
		this.listener = listener;
	}

	public OptionSet getOnChangeListener() {
		return listener;
	}

	public String getTitle() {
		return Analytics.Instance.getString(titleId);
	}

	public int getCount() {
		return choices.length;
	}

	public String getText(int item) {
		return options != null ? options.getText(choices[item]) : Analytics.Instance.getString(choices[item]);
	}

	public boolean isReadOnly() {
		return options != null && options.isReadOnly();
	}

	public boolean isSelected(int item) {
		String stored = store().getString(key, Integer.toString(first));
		return ("," + stored + ",").contains("," + (first + item) + ",");
	}

	// One pick replaces the stored value; with several, a pick adds the choice or takes it away.
	public void select(int item) {
		String value = Integer.toString(first + item);
		if (multiSelect) {
			String joined = "";
			for (int i = 0; i < choices.length; i++) {
				if (i == item ? !isSelected(i) : isSelected(i)) {
					joined += (joined.length() > 0 ? "," : "") + (first + i);
				}
			}
			value = joined;
		}
		store().putString(key, value);
		store().commit();
	}

	private static PreferenceStore store() {
		return PreferenceManager.getInstance().getDefaultStore();
	}
}
