package app.components;

import app.controls.DataList;
import app.controls.TextLabel;
import graphics.Canvas;

// A title line over a body of wrapped text.
public class TextPanel extends DataList {
	private TextLabel title;
	private TextLabel body;

	public TextPanel(DataList parent) {
		super(parent);
		title = new TextLabel(this);
		title.setMaxLines(true);
		body = new TextLabel(this);
	}

	public void setTitle(int textId) {
		title.setContent(textId);
	}

	public void setText(String text) {
		body.setText(text);
	}

	@Override
	public void onLayout(int width, int height) {
		int titleHeight = title.getCount() == 0 ? 0 : height / 4;
		title.setTextSize(titleHeight * 2 / 3);
		title.setBounds(left, top, width, titleHeight);
		body.setBounds(left, top + titleHeight, width, height - titleHeight);
	}

	@Override
	public void onDraw(Canvas canvas) {
		title.draw(canvas);
		body.draw(canvas);
	}
}
