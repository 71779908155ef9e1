// Stand-in for the engine's colour: one ARGB value.
package graphics;

public class Color implements ColorValue {
    private final int argb;

    public Color(int argb) {
        this.argb = argb;
    }

    public Color(int a, int r, int g, int b) {
        this((a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | (b & 255));
    }

    public int getArgb() {
        return argb;
    }

    java.awt.Color toAwt() {
        return new java.awt.Color(argb, true);
    }
}
