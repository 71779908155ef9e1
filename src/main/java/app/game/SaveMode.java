package app.game;

/**
 * GAME writes a puzzle's layout, STATE only its play state.
 */
public enum SaveMode {

    GAME, STATE
}
