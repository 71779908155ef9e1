/*
 * Setters store the dialog's parts, and those that change the message or buttons call relayout,
 * which reruns onLayout only once the dialog has a width. onLayout works out the text size, the
 * box and a rectangle {x, y, w, h} for every part; onDraw paints from these rectangles and
 * onInputEvent hit-tests against them, so a zero width marks a part that is neither drawn nor
 * pressable. setTitle, setIcon, setContent, setCheckboxLabel and setCloseable do not lay out
 * again, so their change only shows after the next layout.
 */
package dialogs;

import app.controls.DataList;
import app.drawing.ToggleDrawer;
import app.render.TextFlow;
import core.Analytics;
import core.Colors;
import game.view.AppContext;
import graphics.Align;
import graphics.Bitmap;
import graphics.Canvas;
import graphics.Color;
import graphics.InputEvent;
import graphics.Layout;
import graphics.PaintStyle;
import java.util.ArrayList;
import text.TextFit;

/**
 * A modal box over the screen with an icon, a title, a message, optional content, a checkbox and
 * buttons, stacked (vertical, or when a row's labels would not read) or side by side. A press on a
 * button closes the dialog and tells the listener the button's index; the close mark, shown when
 * closeable, tells it -1.
 */
public class DialogBase extends DataList {
	public interface ButtonListener {
		void onButtonClick(int index);
	}

	private ButtonListener listener;
	private boolean vertical;
	private boolean wide;
	private boolean closeable;
	private String title;
	/**
	 * Never null: setMessage turns null into an empty string, which onLayout gives no height.
	 */
	private String message = "";
	private String icon;
	private Bitmap iconBitmap;
	private DataList content;
	private String checkboxLabel;
	private boolean checked;
	private String[] labels;
	private boolean[] shown;
	// Box and parts, laid out in onLayout: {x, y, w, h}.
	private int[] box = new int[4], check = new int[4], close = new int[4];
	/**
	 * One rectangle per button, zeroed while the button is hidden.
	 */
	private int[][] buttons;
	private int textSize, titleY, messageY;
	/**
	 * The message wrapped to the box's inner width, refilled by each layout and drawn line by
	 * line.
	 */
	private ArrayList<String> lines = new ArrayList<String>();

	/**
	 * buttonCount fixes the size of the label, visibility and rectangle arrays, so a button index
	 * must stay below it; every button starts shown with an empty label.
	 */
	public DialogBase(DataList parent, int buttonCount, boolean vertical, boolean wide, ButtonListener listener) {
		super(parent);
		this.vertical = vertical;
		this.wide = wide;
		this.listener = listener;
		labels = new String[buttonCount];
		shown = new boolean[buttonCount];
		buttons = new int[buttonCount][4];
		for (int i = 0; i < buttonCount; i++) {
			labels[i] = "";
			shown[i] = true;
		}
	}

	public void setButtonListener(ButtonListener listener) {
		this.listener = listener;
	}

	public void setTitle(int textId) {
		title = text(textId);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(int textId) {
		setMessage(text(textId));
	}

	public void setMessage(String message) {
		this.message = message == null ? "" : message;
		relayout();
	}

	public void setIcon(String icon) {
		this.icon = icon;
		// Dropping the bitmap makes onDraw load the new icon on its next pass.
		iconBitmap = null;
	}

	public void setContent(DataList content) {
		this.content = content;
	}

	public void setCheckboxLabel(int textId) {
		checkboxLabel = text(textId);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setCloseable(boolean closeable) {
		this.closeable = closeable;
	}

	public boolean isCloseable() {
		return closeable;
	}

	public void addButton(int index, int textId) {
		setButtonLabel(index, textId);
		setButtonVisible(index, true);
	}

	public void setButtonLabel(int index, int textId) {
		setButtonText(index, text(textId));
	}

	public void setButtonText(int index, String text) {
		labels[index] = text;
		relayout();
	}

	public void setButtonVisible(int index, boolean visible) {
		shown[index] = visible;
		relayout();
	}

	// Shows every button again and clears the checkbox.
	public void reset() {
		for (int i = 0; i < shown.length; i++) {
			shown[i] = true;
		}
		checked = false;
		relayout();
	}

	// Presses button index (-1 for the close mark): the dialog closes and the listener is told.
	public void press(int index) {
		// The dialog is hidden before the listener runs, so the listener already finds it closed.
		AppContext.NavigatorInstance.hideDialog(this);
		if (listener != null) {
			listener.onButtonClick(index);
		}
	}

	private void relayout() {
		// Before the first layout the width is 0 and there is nothing to place yet.
		if (width > 0) {
			onLayout(width, height);
		}
	}

	private Layout textPaint(int size, Color color, Align align) {
		Layout paint = Analytics.Instance.createLayout();
		paint.setTextSize(size);
		paint.setColor(color);
		paint.setStyle(PaintStyle.FILL);
		paint.setAlign(align);
		return paint;
	}

	private static void set(int[] r, int x, int y, int w, int h) {
		r[0] = x;
		r[1] = y;
		r[2] = w;
		r[3] = h;
	}

	private static boolean inside(int[] r, int x, int y) {
		// A zero-width rectangle is never hit, which is how hidden buttons, the absent close mark
		// and a missing checkbox ignore presses.
		return r[2] > 0 && x >= r[0] && y >= r[1] && x < r[0] + r[2] && y < r[1] + r[3];
	}

	// The navigator gives the dialog the whole screen; the box is centred in it.
	@Override
	public void onLayout(int width, int height) {
		// With a screen 400 wide and a narrow box this is 400 * 17 / 20 = 340 unless scale(420) is
		// smaller; then textSize is 340 / 22 = 15, pad 15, row 37 and inner 310.
		int boxWidth = Math.min(width * (wide ? 19 : 17) / 20, Analytics.Instance.getSettings().scale(wide ? 560 : 420));
		textSize = Math.max(8, boxWidth / 22);
		int pad = textSize;
		int row = textSize * 5 / 2;
		int inner = boxWidth - 2 * pad;
		int y = pad;
		int iconSize = icon != null ? row * 2 : 0;
		y += iconSize;
		// The title's baseline sits one and a half text sizes below its top; -1 marks no title,
		// and the box offset is added later only when it is set.
		titleY = title != null ? y + textSize * 3 / 2 : -1;
		y += title != null ? row : 0;
		lines = TextFlow.lines(message, inner, textPaint(textSize, Colors.foreground, Align.CENTER));
		messageY = y;
		// Each wrapped line takes five quarters of the text size, plus half a pad below the
		// message.
		y += message.length() == 0 ? 0 : lines.size() * textSize * 5 / 4 + pad / 2;
		int contentY = y;
		// Content gets a strip as tall as half the inner width.
		y += content != null ? inner / 2 + pad / 2 : 0;
		int checkY = y;
		y += checkboxLabel != null ? row : 0;
		int count = 0;
		for (boolean visible : shown) {
			count += visible ? 1 : 0;
		}
		int buttonsY = y;
		// A row whose labels would have to shrink below two thirds of the text size is stacked.
		int buttonWidth = (inner - (count - 1) * pad / 2) / Math.max(1, count);
		boolean stacked = vertical || !fitsInRow(buttonWidth);
		// Stacked buttons each take a row and a half-pad gap; side by side they take one row in
		// all.
		y += count == 0 ? 0 : stacked ? count * (row + pad / 2) : row + pad / 2;
		int boxHeight = y + pad / 2;
		// Centred on the screen, but a box taller than the screen starts at its top instead of
		// above it.
		int x0 = left + (width - boxWidth) / 2, y0 = top + Math.max(0, (height - boxHeight) / 2);
		set(box, x0, y0, boxWidth, boxHeight);
		set(close, closeable ? x0 + boxWidth - row : 0, y0, closeable ? row : 0, row);
		set(check, x0 + pad, y0 + checkY, checkboxLabel != null ? inner : 0, row);
		titleY += titleY < 0 ? 0 : y0;
		messageY += y0;
		if (content != null) {
			content.setBounds(x0 + pad, y0 + contentY, inner, inner / 2);
		}
		// n counts only visible buttons, so the shown ones sit next to each other with no gap left
		// by hidden ones.
		int n = 0;
		for (int i = 0; i < shown.length; i++) {
			if (!shown[i]) {
				set(buttons[i], 0, 0, 0, 0);
			} else if (stacked) {
				set(buttons[i], x0 + pad, y0 + buttonsY + n++ * (row + pad / 2), inner, row);
			} else {
				set(buttons[i], x0 + pad + n++ * (buttonWidth + pad / 2), y0 + buttonsY, buttonWidth, row);
			}
		}
	}

	private boolean fitsInRow(int buttonWidth) {
		Layout paint = textPaint(textSize, Colors.white, Align.CENTER);
		for (int i = 0; i < labels.length; i++) {
			// Only shown labels are checked, each against the button width less half a text size
			// of margin.
			if (shown[i] && TextFit.fit(labels[i], buttonWidth - textSize / 2, textSize, paint) < textSize * 2 / 3) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The whole screen is dimmed with half-transparent black behind the box.
		fill(canvas, left, top, width, height, new Color(0x80000000));
		Layout boxPaint = paint(Colors.background, PaintStyle.FILL);
		canvas.drawRoundRect(box[0], box[1], box[2], box[3], textSize, textSize, boxPaint);
		canvas.drawRoundRect(box[0], box[1], box[2], box[3], textSize, textSize, paint(Colors.accent, PaintStyle.STROKE));
		int centerX = box[0] + box[2] / 2;
		if (icon != null) {
			int size = textSize * 4;
			// The icon is loaded once, at four text sizes square, and reused until setIcon changes
			// it.
			if (iconBitmap == null) {
				iconBitmap = Analytics.Instance.loadBitmap(icon, size, size);
			}
			canvas.drawBitmap(iconBitmap, centerX - size / 2, box[1] + textSize);
		}
		if (title != null) {
			canvas.drawText(title, centerX, titleY, textPaint(textSize * 3 / 2, Colors.accent, Align.CENTER));
		}
		Layout text = textPaint(textSize, Colors.foreground, Align.CENTER);
		int y = messageY;
		for (String line : lines) {
			// The baseline moves down before each line is drawn, so the first line ends five
			// quarters of a text size below messageY.
			y += textSize * 5 / 4;
			canvas.drawText(line, centerX, y, text);
		}
		if (content != null) {
			content.draw(canvas);
		}
		if (check[2] > 0) {
			int size = check[3] * 2 / 3;
			Layout outline = paint(Colors.foreground, PaintStyle.STROKE);
			canvas.drawRect(check[0], check[1] + (check[3] - size) / 2, size, size, outline);
			if (checked) {
				ToggleDrawer.draw(canvas, check[0] + size / 2, check[1] + (check[3] + size) / 2 - size / 5, size * 3 / 4, textSize / 4, false, outline);
			}
			canvas.drawText(checkboxLabel, check[0] + size * 3 / 2, check[1] + check[3] * 2 / 3, textPaint(textSize, Colors.foreground, Align.LEFT));
		}
		for (int i = 0; i < labels.length; i++) {
			int[] b = buttons[i];
			if (b[2] > 0) {
				canvas.drawRoundRect(b[0], b[1], b[2], b[3], b[3] / 4, b[3] / 4, paint(Colors.primary, PaintStyle.FILL));
				Layout label = textPaint(textSize, Colors.white, Align.CENTER);
				// Shrinks the label paint's text size so the label fits the button less half a
				// text size of margin.
				TextFit.fit(labels[i], b[2] - textSize / 2, textSize, label);
				canvas.drawText(labels[i], b[0] + b[2] / 2, b[1] + b[3] * 2 / 3, label);
			}
		}
		if (close[2] > 0) {
			canvas.drawText("\u00d7", close[0] + close[2] / 2, close[1] + close[3] * 2 / 3, textPaint(textSize * 3 / 2, Colors.foreground, Align.CENTER));
		}
	}

	@Override
	public void onInputEvent(InputEvent event) {
		if (!isClick(event)) {
			return;
		}
		int x = event.getX(), y = event.getY();
		// The close mark is tested first, so a press on it wins over anything under the box's
		// corner; content only gets the event when its handleInput accepts it, and buttons are
		// tried last.
		if (inside(close, x, y)) {
			press(-1);
		} else if (inside(check, x, y)) {
			checked = !checked;
		} else if (content != null && content.handleInput(event)) {
			content.onInputEvent(event);
		} else {
			for (int i = 0; i < buttons.length; i++) {
				if (inside(buttons[i], x, y)) {
					press(i);
					return;
				}
			}
		}
	}
}
