// Stand-in for the engine's canvas: draws with Java2D on a window's or an image's Graphics2D.
package graphics;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayDeque;

public class Canvas {
    private Graphics2D g;
    private final int width, height;
    private final ArrayDeque<Graphics2D> saved = new ArrayDeque<>();
    private Layout fillPaint, strokePaint, textPaint;

    public Canvas(Graphics2D g, int width, int height) {
        this.g = g;
        this.width = width;
        this.height = height;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Graphics2D getGraphics() { return g; }

    /** Keeps the clip and translation until the matching restore. */
    public void save() {
        saved.push(g);
        g = (Graphics2D) g.create();
    }

    public void restore() {
        g.dispose();
        g = saved.pop();
    }

    public void translate(int dx, int dy) { g.translate(dx, dy); }
    public void clipRect(int x, int y, int w, int h) { g.clipRect(x, y, w, h); }

    /** The paints the paint-less forms (fillRect, strokeRect, drawText without a Layout) use. */
    public void setFillPaint(Layout paint) { fillPaint = paint; }
    public void setStrokePaint(Layout paint) { strokePaint = paint; }
    public void setTextPaint(Layout paint) { textPaint = paint; }

    public void fillRect(int x, int y, int w, int h) { fill(new Rectangle2D.Float(x, y, w, h), fillPaint); }
    public void strokeRect(int x, int y, int w, int h) { stroke(new Rectangle2D.Float(x, y, w, h), strokePaint); }

    public void drawRect(int x, int y, int w, int h, Layout paint) { draw(new Rectangle2D.Float(x, y, w, h), paint); }

    public void drawRoundRect(int x, int y, int w, int h, int rx, int ry, Layout paint) {
        draw(new RoundRectangle2D.Float(x, y, w, h, 2 * rx, 2 * ry), paint);
    }

    public void drawArc(int x, int y, int w, int h, float startAngle, float sweepAngle, Layout paint) {
        draw(new Arc2D.Float(x, y, w, h, startAngle, sweepAngle, paint.getStyle() == PaintStyle.FILL ? Arc2D.PIE : Arc2D.OPEN), paint);
    }

    public void drawPolygon(Polygon polygon, Layout paint) { draw(polygon, paint); }

    public void drawLine(int x1, int y1, int x2, int y2, Layout paint) { stroke(new Line2D.Float(x1, y1, x2, y2), paint); }

    public void drawBitmap(Bitmap bitmap, int x, int y) { g.drawImage(bitmap.getImage(), x, y, null); }

    public void drawBitmap(Bitmap bitmap, int x, int y, int w, int h) { g.drawImage(bitmap.getImage(), x, y, w, h, null); }

    /** Draws with the text paint, y being the baseline and x the left end. */
    public void drawText(String text, int x, int y) {
        g.setFont(textPaint.getFont());
        g.setColor(textPaint.getColor().toAwt());
        g.drawString(text, x, y);
    }

    /** Draws with the paint's font, colour and alignment around x and y. */
    public void drawText(String text, int x, int y, Layout paint) {
        g.setFont(paint.getFont());
        g.setColor(paint.getColor().toAwt());
        FontMetrics m = g.getFontMetrics();
        Align h = paint.getAlign(), v = paint.getVerticalAlign();
        if (h == Align.CENTER) x -= m.stringWidth(text) / 2;
        else if (h == Align.RIGHT) x -= m.stringWidth(text);
        if (v == Align.TOP) y += m.getAscent();
        else if (v == Align.CENTER) y += (m.getAscent() - m.getDescent()) / 2;
        else if (v == Align.BOTTOM) y -= m.getDescent();
        g.drawString(text, x, y);
    }

    private void draw(Shape shape, Layout paint) {
        if (paint.getStyle() == PaintStyle.STROKE) stroke(shape, paint);
        else fill(shape, paint);
    }

    private void fill(Shape shape, Layout paint) {
        g.setColor(paint.getColor().toAwt());
        g.fill(shape);
    }

    private void stroke(Shape shape, Layout paint) {
        g.setColor(paint.getColor().toAwt());
        g.setStroke(new BasicStroke(paint.getStrokeWidth()));
        g.draw(shape);
    }
}
