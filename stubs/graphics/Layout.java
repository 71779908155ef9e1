// Stand-in for the engine's paint: colour, fill or stroke, stroke width, font and text alignment.
package graphics;

import java.awt.Font;
import java.awt.font.FontRenderContext;

public class Layout {
    private static final FontRenderContext MEASURE = new FontRenderContext(null, true, true);

    private Color color = new Color(0xFF000000);
    private PaintStyle style = PaintStyle.FILL;
    private int strokeWidth = 1;
    private int textSize = 16;
    private String fontFamily = Font.SANS_SERIF;
    private FontStyle fontStyle = FontStyle.NORMAL;
    private Align align = Align.LEFT;
    private Align verticalAlign;
    private int leading;
    private Font font;

    public void setColor(Color color) { this.color = color; }
    public Color getColor() { return color; }
    public void setStyle(PaintStyle style) { this.style = style; }
    public PaintStyle getStyle() { return style; }
    public void setStrokeWidth(int width) { strokeWidth = width; }
    public int getStrokeWidth() { return strokeWidth; }
    /** The line size of a paint, its stroke width. */
    public void setSize(int size) { strokeWidth = size; }
    public void setTextSize(int size) { textSize = size; font = null; }
    public int getTextSize() { return textSize; }
    public void setFontFamily(String family) { fontFamily = family != null ? family : Font.SANS_SERIF; font = null; }
    public void setFontStyle(FontStyle style) { fontStyle = style; font = null; }
    /** Horizontal alignment of text around the x it is drawn at. */
    public void setAlign(Align align) { this.align = align; }
    public void setHorizontal(Align align) { this.align = align; }
    public Align getAlign() { return align; }
    /** Vertical alignment of text around the y it is drawn at (none: y is the baseline). */
    public void setVerticalAlign(Align align) { verticalAlign = align; }
    public void setVertical(Align align) { verticalAlign = align; }
    public void setTextAlign(Align align) { verticalAlign = align; }
    public Align getVerticalAlign() { return verticalAlign; }
    /** Extra space between lines of wrapped text. */
    public void setLeading(int leading) { this.leading = leading; }
    public int getLeading() { return leading; }

    public Font getFont() {
        if (font == null) {
            font = new Font(fontFamily, fontStyle == FontStyle.BOLD ? Font.BOLD : Font.PLAIN, textSize);
        }
        return font;
    }

    public int measureText(String text) {
        return (int) Math.ceil(getFont().getStringBounds(text, MEASURE).getWidth());
    }

    public int measureWidth(String text) {
        return measureText(text);
    }
}
