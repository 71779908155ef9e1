/*
 * Value source that returns the fixed text it was given.
 */
package app.settings;

public class TextValue extends ValueSource {

    private String text;

    public TextValue(String label) {
        this.text = label;
    }

    @Override
    public String getText() {
        return this.text;
    }
}
