package app.model;

/**
 * Creates the empty packs of one pack list.
 */
public interface PackFactory {

    public Pack create();
}
