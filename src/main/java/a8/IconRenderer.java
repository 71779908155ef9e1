/*
 * Paints one puzzle symbol into a cell-sized box on a canvas. The type field picks the kind: a
 * bitmap, a filled and outlined palette square, or one of ten vector shapes picked by value. The
 * class also turns a row of cells into a string through a character table. The fill and stroke
 * layouts, the polygon coordinate arrays and the char buffer are per-instance scratch reused on
 * every call. paintHighlighted changes the shape color by setting a flag around paintSymbol.
 */
package a8;

import graphics.Bitmap;
import graphics.Canvas;
import graphics.Color;
import graphics.Layout;
import graphics.PaintStyle;

import crossword.grid.Cell;

import game.view.AppContext;

import core.Analytics;
import core.Colors;

// Draws the symbols of a grid puzzle: images, colored squares or shapes.
public class IconRenderer {

    // 1 draws images, 4 draws colored squares, any other value draws shapes
    private int type;

    private Color color;

    // Fill colors for the colored-square symbols
    private Color[] palette;

    /**
     * Symbol characters indexed by a cell's index; filled by initGlyphs and read by cellsToString.
     */
    private char[] chars;

    /**
     * Created only by the options constructor; paintSymbol recolors these on every call instead of
     * keeping a paint per symbol.
     */
    private Layout fillPaint;
    private Layout strokePaint;

    private String caption;

    private String[] options;

    // Single-character strings, one for each char.
    private String[] glyphs;

    /**
     * Scratch array shared by cellsToString and initGlyphs; its length of 20 caps how many cells
     * cellsToString can join.
     */
    private char[] buffer = new char[20];

    /**
     * True only while paintHighlighted runs; it switches shape colors to the highlight color.
     */
    private boolean highlighted = false;

    /**
     * Three-point triangle arrays reused by cases 2 and 5; polyX2 and polyY2 hold the four diamond
     * corners.
     */
    private int[] polyX = new int[3];
    private int[] polyY = new int[3];
    private int[] polyX2 = new int[4];
    private int[] polyY2 = new int[4];

    /**
     * Builds the symbol table from glyphsStr; this path sets up no paints or palette, which only
     * the square and shape branches of paintSymbol use.
     */
    public IconRenderer(int type, String glyphsStr) {
        this.type = type;
        initGlyphs(glyphsStr);
    }

    /**
     * Sets up a fill layout, a 2-wide foreground stroke and the ten-entry palette; the glyph
     * tables stay unset until initGlyphs is called.
     */
    public IconRenderer(int type, String[] options) {
        this.type = type;
        this.options = options;
        fillPaint = Analytics.Instance.createPaint();
        fillPaint.setStyle(PaintStyle.FILL);
        strokePaint = Analytics.Instance.createPaint();
        strokePaint.setStyle(PaintStyle.STROKE);
        strokePaint.setStrokeWidth(2);
        strokePaint.setColor(Colors.foreground);
        palette = new Color[] {
                Colors.palette0, Colors.palette1, Colors.palette2, Colors.palette3, Colors.palette4,
                Colors.palette5, Colors.palette6, Colors.palette7, Colors.palette8, Colors.palette9
        };
    }

    public String[] getGlyphs() {
        return glyphs;
    }

    public String[] getOptions() {
        return options;
    }

    public String glyphAt(int i) {
        return glyphs[i];
    }

    /**
     * Joins the char for each cell in order, using the cell's index into chars; the result has one
     * char per cell, and more than 20 cells would overrun buffer.
     */
    public String cellsToString(Cell[] cells) {
        for (int i = 0; i < cells.length; i++) {
            Cell cell = cells[i];
            buffer[i] = chars[cell.getIndex()];
        }
        return new String(buffer, 0, cells.length);
    }

    public int getType() {
        return type;
    }

    /**
     * Draws within the box x, y, w, h; for squares and shapes, value picks the palette entry or
     * the shape.
     */
    public void paintSymbol(Canvas g, int x, int y, int w, int h, int value, Bitmap icon) {
        if (type == 4) {
            // Colored square with an outline
            int margin = Math.max((w - (int) (w * 0.7)) / 2, 2);
            int size = w - margin * 2;
            // value indexes the ten-entry palette, so it must be 0 to 9.
            fillPaint.setColor(palette[value]);
            strokePaint.setColor(Colors.foreground);
            int left = x + margin;
            int top = margin + y;
            g.drawRect(left, top, size, size, fillPaint);
            g.drawRect(left, top, size, size, strokePaint);
            return;
        }
        if (type == 1) {
            // A missing bitmap is reported to the navigator and nothing is drawn.
            if (icon == null) {
                AppContext.NavigatorInstance.handleMissingImage();
                return;
            }
            g.drawBitmap(icon, x, y);
            return;
        }
        // By default paint "shape" icons.
        int m = Math.max(w / 8, 2);
        int x1 = x + m;
        int y1 = y + m;
        int w1 = w - 2*m;
        int h1 = h - 2*m;
        fillPaint.setColor(highlighted ? Colors.highlight : Colors.foreground);
        strokePaint.setColor(highlighted ? Colors.highlight : Colors.foreground);

        switch (value) {
            case 0:
                // Filled circle
                g.drawArc(x1, y1, w1, h1, 0.0F, 360.0F, fillPaint);
                break;
            case 1:
                // Square
                g.drawRect(x1, y1, w1, h1, fillPaint);
                break;
            case 2:
                // Triangle #1
                polyX[0] = x1;
                polyX[1] = x+w / 2;
                polyX[2] = x1 + w1;
                polyY[0] = y1 + h1;
                polyY[1] = y1;
                polyY[2] = y1 + h1;
                g.drawPolygon(Analytics.Instance.createPolygon(polyX, polyY), fillPaint);
                break;
            case 3:
                // Double diagonal lines
                g.drawLine(x1, y1, x1 + w1, y1 + h1, strokePaint);
                g.drawLine(x1 + w1, y1, x1, y1 + h1, strokePaint);
                break;
            case 4:
                // Romb / diamond #1
                polyX2[0] = x1;
                polyX2[1] = x+w / 2;
                polyX2[2] = x1 + w1;
                polyX2[3] = polyX2[1];
                // The left and right corners lie on the middle line y + h / 2, and the top and
                // bottom corners sit on the inset edges.
                polyY2[0] = y+h / 2;
                polyY2[1] = y1;
                polyY2[2] = polyY2[0];
                polyY2[3] = y1 + h1;
                g.drawPolygon(Analytics.Instance.createPolygon(polyX2, polyY2), fillPaint);
                break;
            case 5:
                // Polygon #1
                polyX[0] = x1;
                polyX[1] = x+w / 2;
                polyX[2] = x1 + w1;
                // Two overlapping triangles form a star: an upward one with its base at 67% of h,
                // then a downward one with its base at 33%. With h = 40 the bases fall at y + 26
                // and y + 13.
                polyY[0] = (int) (h * 0.67) + y;
                polyY[1] = y1;
                polyY[2] = polyY[0];
                g.drawPolygon(Analytics.Instance.createPolygon(polyX, polyY), fillPaint);
                // polyX keeps the first triangle's values, so only the y coordinates change.
                polyX[0] = x1;
                polyX[1] = polyX[1];
                polyX[2] = polyX[2];
                polyY[0] = (int) (h * 0.33) + y;
                polyY[1] = y1 + h1;
                polyY[2] = polyY[0];
                g.drawPolygon(Analytics.Instance.createPolygon(polyX, polyY), fillPaint);
                break;
            case 6:
                // Grid of two horizontal and two vertical lines
                g.drawLine(x1, y + (int) (h * 0.33), x1 + w1 - 1, y + (int) (h * 0.33), strokePaint);
                g.drawLine(x1, y + (int) (h * 0.66), x1 + w1 - 1, y + (int) (h * 0.66), strokePaint);
                g.drawLine(x + (int) (w * 0.33), y1, x + (int) (w * 0.33), y1 + h1 - 1, strokePaint);
                g.drawLine(x + (int) (w * 0.66), y1, x + (int) (w * 0.66), y1 + h1 - 1, strokePaint);
                break;
            case 7:
                // Circle outline with a cross inside
                g.drawArc(x1, y1, w1, h1, 0.0F, 360.0F, strokePaint);
                g.drawLine(x + w / 2, y1, x + w / 2, y1 + h1 - 1, strokePaint);
                g.drawLine(x1, y + h / 2, x1 + w1 - 1, y + h / 2, strokePaint);
                break;
            case 8:
                // Square outline with a cross inside
                g.drawRect(x1, y1, w1, h1, strokePaint);
                g.drawLine(x + w / 2, y1, x + w / 2, y1 + h1 - 1, strokePaint);
                g.drawLine(x1, y + h / 2, x1 + w1 - 1, y + h / 2, strokePaint);
                break;
            case 9:
                // Four dots placed in a square pattern
                g.drawRect(x + (int) (w * 0.33) - 2, y + (int) (h * 0.33) - 2, 4, 4, fillPaint);
                g.drawRect(x + (int) (w * 0.66) - 2, y + (int) (h * 0.33) - 2, 4, 4, fillPaint);
                g.drawRect(x + (int) (w * 0.33) - 2, y + (int) (h * 0.66) - 2, 4, 4, fillPaint);
                g.drawRect(x + (int) (w * 0.66) - 2, y + (int) (h * 0.66) - 2, 4, 4, fillPaint);
                break;
            // Values below 0 or above 9 fall back to a filled square, the same as value 1.
            default:
                g.drawRect(x1, y1, w1, h1, fillPaint);
        }
    }

    /**
     * Only the shape branch reads the flag; clearing it afterwards makes later plain calls draw in
     * the foreground color again.
     */
    public void paintHighlighted(Canvas g, int x, int y, int w, int h, int value, Bitmap icon) {
        highlighted = true;
        paintSymbol(g, x, y, w, h, value, icon);
        highlighted = false;
    }

    /**
     * Replaces both tables: chars[i] is the i-th char and glyphs[i] a one-char string built
     * through buffer[0], which overwrites the first slot of the shared buffer.
     */
    public final void initGlyphs(String glyphsStr) {
        chars = new char[glyphsStr.length()];
        glyphs = new String[glyphsStr.length()];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = glyphsStr.charAt(i);
            buffer[0] = chars[i];
            glyphs[i] = new String(buffer, 0, 1);
        }
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
