package options;

import app.settings.SettingsValue;
import core.Analytics;

// Options of the category group: each choice shows its text; nothing is read-only or nested.
public class CategoryOptions implements OptionSet {
	@Override
	public String getText(int id) {
		return Analytics.Instance.getString(id);
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public boolean hasSetting(int id) {
		return false;
	}

	@Override
	public SettingsValue getSetting(int id) {
		return null;
	}

	@Override
	public Font getFont(int id) {
		return null;
	}

	@Override
	public String getValue(int id) {
		return getText(id);
	}

	@Override
	public Font getDefaultFont() {
		return null;
	}
}
