package app.game;

import app.settings.PacketBuffer;

/**
 * The parameters a game is started with; subclasses add their own to the state after the
 * language code.
 */
public abstract class Origin {

    private String language;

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
}
