package app.game;

import app.settings.PacketBuffer;
import app.ui.AppConfig;

/**
 * The parameters a game is started with; subclasses add their own to the state after the
 * language code.
 */
public abstract class Origin {

    // How the game was started: new, from a saved game with its play state, or a level's game.
    public static final int NEW = 1, SAVED = 2, LEVEL = 3;
    private String language;
    private String country;
    private int mode = NEW;
    private final String name = AppConfig.getActiveApp().code;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void writeState(PacketBuffer output) {
        output.writeString(language);
    }

    public void readState(PacketBuffer buffer) {
        language = buffer.readString();
    }

    public String getCountryCode() {
        return country;
    }

    public void setLocale(String language, String country) {
        this.language = language;
        this.country = country;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isSaved() {
        return mode == SAVED;
    }

    // A level's game is the same for every player and can be played again.
    public boolean isShared() {
        return mode == LEVEL;
    }

    public boolean isReplay() {
        return mode == LEVEL;
    }

    // Every game runs a clock, in the one mode the base knows.
    public boolean isTimed() {
        return true;
    }

    public boolean isAlternate() {
        return false;
    }

    // The code of the app the game was made in.
    public String getName() {
        return name;
    }
}
