package options;

import app.settings.SettingsValue;

// The texts, values, settings and groups a preference group shows for its choices.
public interface OptionSet {
	String getText(int id);

	boolean isReadOnly();

	boolean hasSetting(int id);

	SettingsValue getSetting(int id);

	Font getFont(int id);

	String getValue(int id);

	Font getDefaultFont();
}
