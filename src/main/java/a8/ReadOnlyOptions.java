/*
 * Supplies an always read-only option set whose only setting is the theme choice. Theme values are
 * read from the navigator's current screen, which is cast to BaseGameView and its theme settings
 * to WordSearchSettings. So this must only be queried while such a screen is showing. Unknown ids
 * yield null, and no fonts are offered.
 */
package a8;

import app.settings.SettingsValue;

import core.Analytics;
import core.StringIds;

import game.view.AppContext;
import game.view.BaseGameView;

import app.puzzle.WordSearchSettings;

import options.Font;
import options.OptionSet;

public class ReadOnlyOptions implements OptionSet {
	@Override
	public String getText(int id) {
		return Analytics.Instance.getString(id);
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

	@Override
	public boolean hasSetting(int id) {
		return id == StringIds.THEMES;
	}

	@Override
	public SettingsValue getSetting(int id) {
		if (id == StringIds.THEMES) {
			BaseGameView view = (BaseGameView) AppContext.NavigatorInstance.getCurrent();
			WordSearchSettings settings = (WordSearchSettings) view.getThemeSettings();
			return settings.themeSetting();
		}
		return null;
	}

	@Override
	public Font getFont(int id) {
		return null;
	}

	@Override
	public String getValue(int id) {
		// The casts happen before the id is checked, so every call needs a compatible current
		// screen.
		BaseGameView view = (BaseGameView) AppContext.NavigatorInstance.getCurrent();
		WordSearchSettings settings = (WordSearchSettings) view.getThemeSettings();
		if (id == StringIds.THEME_NAMES) {
			return settings.allThemeNames();
		}
		if (id == StringIds.THEMES) {
			return settings.selectedThemes();
		}
		return null;
	}

	@Override
	public Font getDefaultFont() {
		return null;
	}
}
