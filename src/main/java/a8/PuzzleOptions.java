/*
 * Supplies puzzle options backed by two fonts and the word-search settings. It exposes no
 * individual settings. It is read-only for number puzzles or board mode 2, and text and values
 * both come from the localized string table. Font lookups accept only the primary and secondary
 * ids; anything else returns null. The default font is primary for word puzzles and secondary for
 * every other type.
 */
package a8;

import app.puzzle.WordSearchSettings;

import app.settings.SettingsValue;

import crossword.grid.PuzzleType;

import core.Analytics;
import core.StringIds;

import options.Font;
import options.OptionSet;

import resources.FontKeys;

public class PuzzleOptions implements OptionSet {
	private Font primaryFont;
	private Font secondaryFont;
	private WordSearchSettings settings;

	public PuzzleOptions(Font primaryFont, Font secondaryFont, WordSearchSettings settings) {
		this.primaryFont = primaryFont;
		this.secondaryFont = secondaryFont;
		this.settings = settings;
	}

	@Override
	public String getText(int id) {
		return Analytics.Instance.getString(id);
	}

	@Override
	public boolean isReadOnly() {
		return this.settings.currentGridGameType() == PuzzleType.NUMBER_PUZZLE || this.settings.getBoardMode() == 2;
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
		if (id == StringIds.FONT_PRIMARY) {
			return primaryFont;
		}
		if (id == FontKeys.SECONDARY) {
			return secondaryFont;
		}
		
		return null;
	}

	@Override
	public String getValue(int id) {
		return getText(id);
	}

	@Override
	public Font getDefaultFont() {
		if (settings.currentGridGameType() == PuzzleType.WORD_PUZZLE) {
			return primaryFont;
		}
		return secondaryFont;
	}

}
