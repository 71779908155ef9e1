/*
 * Lays out a row of tab buttons, one per label, and highlights the one whose label is selected.
 * The constructor builds the buttons, onLayout splits the width among them, and drawing and input
 * are passed on to every button.
 */
package widgets;

import app.controls.ClickListener;
import app.controls.DataList;
import app.controls.TabButton;
import core.Colors;
import graphics.Canvas;
import graphics.InputEvent;

// A row of icon buttons of which one, the selected, is highlighted.
public class ButtonGroup extends DataList {
	private TabButton[] buttons;

	/**
	 * The icons and listeners arrays pair with labels by index and need at least labels.length
	 * entries, or the loop throws.
	 */
	public ButtonGroup(DataList parent, int[] labels, String[] icons, ClickListener[] listeners) {
		super(parent);
		buttons = new TabButton[labels.length];
		for (int i = 0; i < labels.length; i++) {
			buttons[i] = new TabButton(this, labels[i], icons[i], listeners[i]);
			buttons[i].setAutoSize(false);
			buttons[i].setTint(Colors.accent);
		}
	}

	// Highlights the button with this label.
	public void selectLabel(int label) {
		// Every button is set, so only matching labels stay lit; an unknown label clears all of
		// them, and duplicate labels light together.
		for (TabButton button : buttons) {
			button.setSelected(button.getLabel() == label);
		}
	}

	@Override
	public void onLayout(int width, int height) {
		for (int i = 0; i < buttons.length; i++) {
			// Each edge is computed from the full width, so rounding never leaves a gap. For a
			// width of 100 and 3 buttons the edges are 0, 33, 66 and 100, giving widths 33, 33 and
			// 34.
			int x = width * i / buttons.length;
			buttons[i].setBounds(left + x, top, width * (i + 1) / buttons.length - x, height);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		for (TabButton button : buttons) {
			button.draw(canvas);
		}
	}

	@Override
	public void onInputEvent(InputEvent event) {
		// The event goes to every button and each decides for itself whether it was hit.
		for (TabButton button : buttons) {
			button.onInputEvent(event);
		}
	}
}
