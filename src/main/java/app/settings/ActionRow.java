/*
 * Base for settings rows that act when tapped. Each row is its own listener, so a reported value
 * change runs onClick.
 */
package app.settings;

public abstract class ActionRow implements Configurable, ChangeListener {

    public abstract void onClick();

    public abstract String getSummary();

    @Override
    public ChangeListener getListener() {
        return this;
    }

    @Override
    public void onValueChanged(Configurable source) {
        onClick();
    }

    public double getWeight() {
        return 0.65;
    }
}
