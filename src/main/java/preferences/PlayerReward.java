package preferences;

import app.settings.PreferenceManager;
import app.settings.PreferenceStore;
import core.Analytics;
import options.Font;
import options.OptionSet;

/**
 * A group of choices on a preferences page. The choice at position i has the value its option set
 * gives (a category's name), else first + i; the value picked is stored under the settings' key
 * prefix and key (several picks joined by commas), the first choice when none is. The option set
 * gives the choices' texts and says whether the group can be changed; the change listener is
 * asked, after a pick, which group goes with the new value.
 */
public class PlayerReward implements Font {
	private int titleId;
	private int[] choices;
	private String key;
	private int first;
	private OptionSet options;
	private boolean multiSelect;
	private OptionSet listener;
	private String prefix = "";

	public PlayerReward(int titleId, int[] choices, String key, int first, OptionSet options) {
		this.titleId = titleId;
		this.choices = choices;
		this.key = key;
		this.first = first;
		this.options = options;
	}

	// The key prefix of the settings the group changes.
	public void setKeyPrefix(String prefix) {
		this.prefix = prefix;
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
		String stored = store().getString(prefix + key, value(0));
		return ("," + stored + ",").contains("," + value(item) + ",");
	}

	// A read-only group's values are never stored, so they stay its numbers.
	private String value(int item) {
		return options == null || options.isReadOnly() ? Integer.toString(first + item) : options.getValue(choices[item]);
	}

	// One pick replaces the stored value; with several, a pick adds the choice or takes it away.
	public void select(int item) {
		String value = value(item);
		if (multiSelect) {
			String joined = "";
			for (int i = 0; i < choices.length; i++) {
				if (i == item ? !isSelected(i) : isSelected(i)) {
					joined += (joined.length() > 0 ? "," : "") + value(i);
				}
			}
			value = joined;
		}
		store().putString(prefix + key, value);
		store().commit();
	}

	private static PreferenceStore store() {
		return PreferenceManager.getInstance().getDefaultStore();
	}
}
