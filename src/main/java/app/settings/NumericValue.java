package app.settings;

/** A number, shown and stored as its decimal text. */
public class NumericValue extends ValueSource {

    private int value;

    public NumericValue(int value) {
        this.value = value;
    }

    @Override
    public String getText() {
        return Integer.toString(value);
    }
}
