package app.screens;

import app.base.BaseItem;
import app.controls.DataList;
import app.components.TextPanel;
import graphics.Bitmap;
import graphics.Canvas;
import graphics.Layout;
import graphics.PaintStyle;
import graphics.PointerEvent;
import core.Analytics;
import core.Colors;
import core.StringIds;
import game.view.Navigator;
import game.view.PackChoice;

public class SupporterThanksItem extends BaseItem {
    private Bitmap thanksIcon;
    private Bitmap cornerIcon;

    private Layout strokePaint;
    private Layout fillPaint;

    private TextPanel textPanel;

    private int iconX;
    private int cornerX;
    private int iconY;

    private int iconSize;
    private int strokeWidth;

    private int inset;
    private int rowSpacing;
    private int bodyHeight;

    private Bitmap nextArrow;

    private int arrowWidth;
    private int arrowHeight;
    private int arrowX;
    private int arrowY;

    private PackChoice nextScreen;

    public SupporterThanksItem(DataList baseList, PackChoice nextScreen) {
        super(baseList);
        this.nextScreen = nextScreen;
        textPanel = new TextPanel(this);
        textPanel.setTitle(StringIds.TITLE_ITEM);

        strokePaint = Analytics.Instance.createLayout();
        strokePaint.setColor(Colors.foreground);
        strokePaint.setStyle(PaintStyle.STROKE);

        fillPaint = Analytics.Instance.createLayout();
        fillPaint.setColor(Colors.background);
        fillPaint.setStyle(PaintStyle.FILL);
    }

    /**
     * Uses the sizes from measure, so measure must run first.
     */
    @Override
    public void layout(int left, int top) {
        super.layout(left, top);

        iconX = left + inset;
        // The corner icon is right-aligned, iconSize wide, and sits inset from the right edge.
        cornerX = left + width - inset - iconSize;

        // both icons are vertically centred
        iconY = top + (height - iconSize) / 2;

        int textLeft = iconX + inset + iconSize;
        textPanel.layout(textLeft, top + rowSpacing);

        arrowX = left + (width - arrowWidth) / 2;
        arrowY = top + rowSpacing + bodyHeight + rowSpacing;
    }

    @Override
    public void measure(int width, int height) {
        super.measure(width, height);

        // Width 400 gives iconSize 80, text 200 and inset (400-160-200)/4 = 10. Height 200 gives
        // body 130, arrow 60x90 and rowSpacing (200-130-60)/3 = 3.
        iconSize = (int) (width * 0.2);
        int textWidth = (int) (width * 0.5);
        inset = (width - 2 * iconSize - textWidth) / 4;
        bodyHeight = (int) (height * 0.65);
        arrowHeight = (int) (height * 0.3);
        arrowWidth = (int) (arrowHeight * 1.5);

        // The three equal gaps go above the body, between the body and the arrow, and below the
        // arrow.
        rowSpacing = (height - bodyHeight - arrowHeight) / 3;

        // Bitmaps are reloaded on every measure at the new sizes. The icons are square, iconSize on
        // each side.
        thanksIcon = Analytics.Instance.loadBitmap("supporter/supporter_thanks.png", iconSize, iconSize);
        cornerIcon = Analytics.Instance.loadBitmap("supporter/corner_feature3.png", iconSize, iconSize);
        nextArrow = Analytics.Instance.loadBitmap("base/next_arrow.png", arrowWidth, arrowHeight);


        strokeWidth = Analytics.Instance.getSettings().scale(4);
        // strokeWidth sets the border width and, in draw, the corner radius.
        strokePaint.setStrokeWidth(strokeWidth);

        textPanel.measure(textWidth, height / 2);
    }

    @Override
    public void onInput(PointerEvent event) {
        if(event.isTap()) {
            // This item is removed before the next screen is shown.
            Navigator.instance.removeView(this);
            Navigator.instance.show(nextScreen);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The corner radius is three times the stroke width, for example strokeWidth 4 gives radius 12.
        int sizeRadius = strokeWidth * 3;
        canvas.drawRoundRect(left, top, width, height, sizeRadius, sizeRadius, fillPaint);
        canvas.drawBitmap(thanksIcon, iconX, iconY);
        canvas.drawBitmap(cornerIcon, cornerX, iconY);
        textPanel.draw(canvas);
        canvas.drawBitmap(nextArrow, arrowX, arrowY);
        // The outline is drawn last so it lies over the icons and arrow at the edges.
        canvas.drawRoundRect(left, top, width, height, sizeRadius, sizeRadius, strokePaint);

    }
}
