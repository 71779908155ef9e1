/*
 * Shows one item's details in a column: a centred square image a third of the shorter side, a
 * summary label a third of the height tall, then action slots splitting whatever height is left.
 * Slots are made on demand by index and stay hidden until a label is set.
 */
package app.widgets;

import app.controls.ClickListener;
import app.controls.ClickSource;
import app.controls.DataList;
import app.controls.TabButton;
import app.controls.TextLabel;
import core.Analytics;
import graphics.Bitmap;
import graphics.Canvas;
import graphics.InputEvent;
import java.util.ArrayList;

// Details of an item: an image, a summary text and numbered action slots under them.
public class InfoPanel extends DataList {
	private String image;
	private Bitmap bitmap;
	private TextLabel summary;
	private ArrayList<TabButton> slots = new ArrayList<TabButton>();
	private ClickListener listener;

	public InfoPanel(DataList parent) {
		super(parent);
		summary = new TextLabel(this);
	}

	/**
	 * Grows the list up to index, so setting slot 3 first also creates hidden slots 0 to 2; each
	 * new slot takes the listener held at that moment, so setClickListener has to come before the
	 * first setValue or setText.
	 */
	private TabButton slot(int index) {
		while (slots.size() <= index) {
			TabButton slot = new TabButton(this, 0, listener);
			slot.setAutoSize(false);
			slot.setVisible(false);
			slots.add(slot);
		}
		return slots.get(index);
	}

	// Clicks on the slots made from now on go to the listener; indexOf tells them apart.
	public void setClickListener(ClickListener listener) {
		this.listener = listener;
	}

	public int indexOf(ClickSource source) {
		return slots.indexOf(source);
	}

	public void setValue(int index, int textId) {
		slot(index).setLabel(textId);
		slot(index).setVisible(true);
	}

	public void setText(int index, String text) {
		slot(index).setLabel(text);
		slot(index).setVisible(true);
	}

	public void setActive(int index, boolean active) {
		slot(index).setEnabled(active);
	}

	public void setImage(String image) {
		this.image = image;
		bitmap = null;
	}

	// The summary's markup (<B>, <UL>) is dropped: the label draws plain text.
	public void setSummary(String text) {
		summary.setText(text.replaceAll("<[^>]*>", ""));
	}

	@Override
	public void onLayout(int width, int height) {
		int imageSize = Math.min(width, height) / 3;
		summary.setBounds(left, top + imageSize, width, height / 3);
		int y = top + imageSize + height / 3;
		// Hidden slots still get a row: with 3 slots and 120 px left below the summary, each row
		// is 40 px.
		int rowHeight = slots.isEmpty() ? 0 : (top + height - y) / slots.size();
		for (TabButton slot : slots) {
			slot.setBounds(left, y, width, rowHeight);
			y += rowHeight;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		int size = Math.min(width, height) / 3;
		if (image != null && size > 0) {
			// Loads again only after setImage cleared the bitmap or after the panel's size
			// changed, since the cached copy was scaled to the old size.
			if (bitmap == null || bitmap.getWidth() != size) {
				bitmap = Analytics.Instance.loadBitmap(image, size, size);
			}
			canvas.drawBitmap(bitmap, left + (width - size) / 2, top);
		}
		summary.draw(canvas);
		for (TabButton slot : slots) {
			slot.draw(canvas);
		}
	}

	@Override
	public void onInputEvent(InputEvent event) {
		for (TabButton slot : slots) {
			if (slot.handleInput(event)) {
				slot.onInputEvent(event);
			}
		}
	}
}
