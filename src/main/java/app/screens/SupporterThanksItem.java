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

    private int padding;
    private int gap;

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
        // The corner icon is right-aligned, padding wide, and sits inset from the right edge.
        cornerX = left + width - inset - padding;

        // both icons are vertically centred
        iconY = top + (height - padding) / 2;

        int textLeft = iconX + inset + padding;
        textPanel.layout(textLeft, top + rowSpacing);

        arrowX = left + (width - arrowWidth) / 2;
        arrowY = top + rowSpacing + bodyHeight + rowSpacing;
    }

    @Override
    public void measure(int width, int height) {
        super.measure(width, height);

        // Width 400 gives padding 80, text 200 and inset (400-160-200)/4 = 10. Height 200 gives
        // body 130, arrow 60x90 and rowSpacing (200-130-60)/3 = 3.
        padding = (int) (width * 0.2);
        int textWidth = (int) (width * 0.5);
        inset = (width - 2 * padding - textWidth) / 4;
        bodyHeight = (int) (height * 0.65);
        arrowHeight = (int) (height * 0.3);
        arrowWidth = (int) (arrowHeight * 1.5);

        // The three equal gaps go above the body, between the body and the arrow, and below the
        // arrow.
        rowSpacing = (height - bodyHeight - arrowHeight) / 3;

        // Bitmaps are reloaded on every measure at the new sizes. The icons are square, padding on
        // each side.
        thanksIcon = Analytics.Instance.loadBitmap("supporter/supporter_thanks.png", padding, padding);
        cornerIcon = Analytics.Instance.loadBitmap("supporter/corner_feature3.png", padding, padding);
        nextArrow = Analytics.Instance.loadBitmap("base/next_arrow.png", arrowWidth, arrowHeight);


        gap = Analytics.Instance.getSettings().scale(4);
        // gap sets the border width and, in draw, the corner radius.
        strokePaint.setStrokeWidth(gap);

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
        // The corner radius is three times the stroke width, for example gap 4 gives radius 12.
        int sizeRadius = gap * 3;
        canvas.drawRoundRect(left, top, width, height, sizeRadius, sizeRadius, fillPaint);
        canvas.drawBitmap(thanksIcon, iconX, iconY);
        canvas.drawBitmap(cornerIcon, cornerX, iconY);
        textPanel.draw(canvas);
        canvas.drawBitmap(nextArrow, arrowX, arrowY);
        // The outline is drawn last so it lies over the icons and arrow at the edges.
        canvas.drawRoundRect(left, top, width, height, sizeRadius, sizeRadius, strokePaint);

    }
}
