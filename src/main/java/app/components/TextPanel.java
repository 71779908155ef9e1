package app.components;

import app.controls.DataList;
import app.controls.TextLabel;
import core.Analytics;
import graphics.Canvas;
import text.TextFit;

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
		// The title's text fits the width (less the label's side margins) and a quarter of the panel.
		int maxSize = height / 6;
		int size = TextFit.fit(title.getText(), width - maxSize, maxSize, Analytics.Instance.createLayout());
		int titleHeight = title.getCount() == 0 ? 0 : size * 3 / 2;
		title.setTextSize(size);
		title.setBounds(left, top, width, titleHeight);
		body.setBounds(left, top + titleHeight, width, height - titleHeight);
	}

	@Override
	public void onDraw(Canvas canvas) {
		title.draw(canvas);
		body.draw(canvas);
	}
}
