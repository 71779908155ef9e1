package containers;

import app.controls.DataList;
import app.controls.TabButton;
import graphics.Canvas;

/**
 * Buttons side by side. With auto width the row is as wide as its buttons need (a width of -1
 * asks for that too); with stretch the buttons share the row's width; with uniform width they
 * all take the widest one's width.
 */
public class ButtonRow extends DataList {
	private TabButton[] buttons;
	private int[] widths;
	private boolean autoWidth, stretch, uniformWidth;
	private int padding, spacing;

	public ButtonRow(DataList parent, TabButton[] buttons) {
		super(parent);
		this.buttons = buttons;
		widths = new int[buttons.length];
	}

	public void setAutoWidth(boolean autoWidth) {
		this.autoWidth = autoWidth;
	}

	public void setStretch(boolean stretch) {
		this.stretch = stretch;
	}

	public void setUniformWidth(boolean uniformWidth) {
		this.uniformWidth = uniformWidth;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public void measure(int width, int height) {
		int buttonHeight = height - 2 * padding;
		int gaps = spacing * (buttons.length - 1) + 2 * padding;
		int widest = 0, total = gaps;
		for (int i = 0; i < buttons.length; i++) {
			widths[i] = buttons[i].preferredWidth(buttonHeight);
			widest = Math.max(widest, widths[i]);
		}
		for (int i = 0; i < buttons.length; i++) {
			if (stretch && !autoWidth && width > 0) {
				widths[i] = (width - gaps) / buttons.length;
			} else if (uniformWidth) {
				widths[i] = widest;
			}
			total += widths[i];
		}
		super.measure(autoWidth || width < 0 ? total : width, height);
	}

	@Override
	public void onLayout(int width, int height) {
		int x = left + padding;
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setBounds(x, top + padding, widths[i], height - 2 * padding);
			x += widths[i] + spacing;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		for (TabButton button : buttons) {
			button.draw(canvas);
		}
	}
}
