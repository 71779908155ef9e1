package game.view;

import app.controls.ClickListener;
import app.controls.ClickSource;
import app.controls.DataList;
import app.controls.ImageButton;
import core.Analytics;
import core.Colors;
import graphics.Align;
import graphics.Bitmap;
import graphics.Canvas;
import graphics.InputEvent;
import graphics.Layout;
import graphics.PaintStyle;

/**
 * A screen: a title bar with the title, a back button when there is a screen to go back to, and
 * the content under it. The navigator shows screens and tells them when they come and go.
 */
public class PackChoice extends DataList {
	protected String name;
	protected String title;
	protected int titleId;
	protected String icon;
	private Bitmap iconBitmap;
	// The screen back returns to.
	protected PackChoice previousScreen;
	protected DataList content;
	protected boolean closeable = true;
	protected boolean restricted;
	boolean loaded;
	private boolean modified;
	private ImageButton backButton;

	public PackChoice(String name, PackChoice previousScreen) {
		super(null);
		this.name = name;
		this.previousScreen = previousScreen;
		backButton = new ImageButton(this, "base/back.png", new ClickListener() {
			@Override
			public void onClick(ClickSource source) {
				onBack();
			}
		});
		background = Colors.background;
	}

	public String getName() {
		return name;
	}

	public void setTitle(int titleId) {
		this.titleId = titleId;
		title = text(titleId);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public int getTitleId() {
		return titleId;
	}

	// Icon shown at the right of the title bar.
	public void setPackIcon(String icon) {
		this.icon = icon;
		iconBitmap = null;
	}

	// The screen back returns to.
	public PackChoice choice() {
		return previousScreen;
	}

	public void setBack(PackChoice back) {
		previousScreen = back;
	}

	// Content set on a screen shows.
	public void setContent(DataList content) {
		this.content = content;
		content.setVisible(true);
		onLayout(width, height);
	}

	public DataList getContent() {
		return content;
	}

	public DataList firstChild() {
		return content;
	}

	// A screen that is not closeable shows no back button.
	public void setCloseable(boolean closeable) {
		this.closeable = closeable;
	}

	// The screen a privacy dialog opens over.
	public PackChoice getPolicyTarget() {
		return this;
	}

	public boolean isRestricted() {
		return restricted;
	}

	public boolean isWideLayout() {
		return width > height;
	}

	public void refresh() {
		onLayout(width, height);
	}

	// Called once, before the screen is first shown, while the screen before it is still current.
	protected void onLoaded() {
	}

	// Called each time before the screen is shown, while the screen before it is still current.
	protected void onPrepare() {
	}

	// Called when the navigator has made this screen current; from is the screen shown before.
	public void open(PackChoice from) {
		onResume();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	// Called when the screen leaves the navigator's history.
	public void onDestroy() {
	}

	protected void onBack() {
		if (previousScreen != null) {
			AppContext.NavigatorInstance.show(previousScreen);
		}
	}

	protected boolean hasTitleBar() {
		return title != null || icon != null || previousScreen != null && closeable;
	}

	protected int titleHeight() {
		return hasTitleBar() ? Analytics.Instance.getSettings().scale(40) : 0;
	}

	@Override
	public void onLayout(int width, int height) {
		int bar = titleHeight();
		backButton.setBounds(left, top, bar, bar);
		if (content != null) {
			content.setBounds(left, top + bar, width, Math.max(0, height - bar));
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (content != null) {
			content.draw(canvas);
		}
		int bar = titleHeight();
		if (bar == 0) {
			return;
		}
		fill(canvas, left, top, width, bar, Colors.primary);
		if (previousScreen != null && closeable) {
			backButton.draw(canvas);
		}
		if (title != null) {
			Layout paint = Analytics.Instance.createLayout();
			paint.setColor(Colors.white);
			paint.setStyle(PaintStyle.FILL);
			paint.setTextSize(bar / 2);
			paint.setAlign(Align.CENTER);
			canvas.drawText(title, left + width / 2, top + bar * 2 / 3, paint);
		}
		if (icon != null) {
			if (iconBitmap == null) {
				iconBitmap = Analytics.Instance.loadBitmap(icon, bar * 4 / 5, bar * 4 / 5);
			}
			canvas.drawBitmap(iconBitmap, left + width - bar * 9 / 10, top + bar / 10);
		}
	}

	@Override
	public void onInputEvent(InputEvent event) {
		if (event.getY() < top + titleHeight()) {
			if (previousScreen != null && closeable) {
				backButton.onInputEvent(event);
			}
		} else if (content != null && content.handleInput(event)) {
			content.onInputEvent(event);
		}
	}

	// Set when something shown on the screen (a setting) was changed.
	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public boolean isModified() {
		return modified;
	}
}
