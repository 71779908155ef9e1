package view;

/** A view a tutorial runs over: the game's screen. */
public interface Host {
}
