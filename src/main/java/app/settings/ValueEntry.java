package app.settings;

/** One option's value with its type: an image path or a colour. */
public class ValueEntry {

    private ValueType type;
    private Object value;

    public ValueEntry(ValueType type, Object value) {
        this.type = type;
        this.value = value;
    }

    public ValueType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
