package controls;

import app.controls.DataList;
import core.Analytics;
import graphics.Bitmap;
import graphics.Canvas;
import graphics.InputEvent;

/**
 * Shows a board taller than itself and scrolls it with vertical drags. The board draws from its
 * originY, which is the grid's top less the scroll offset.
 */
public class ScrollGrid extends DataList {
	private DataList board;
	private String backgroundPath;
	private Bitmap backgroundImage;
	private int columns = 1;
	private int scrollOffset;
	private int pressOffset;

	public ScrollGrid(DataList parent) {
		super(parent);
	}

	public void setBoard(DataList board) {
		this.board = board;
	}

	public void setBackground(String imagePath) {
		backgroundPath = imagePath;
		backgroundImage = null;
	}

	// Columns of tiles the board is meant to show across the grid.
	public void setColumns(int columns) {
		this.columns = columns;
	}

	public int getScrollOffset() {
		return scrollOffset;
	}

	public void setScrollOffset(int offset) {
		scrollOffset = offset;
		invalidateScroll();
	}

	// Keeps the offset within the board's content and moves the board to it.
	public void invalidateScroll() {
		int max = board == null ? 0 : Math.max(0, board.getContentLength() - height);
		scrollOffset = Math.max(0, Math.min(scrollOffset, max));
		if (board != null) {
			board.originY = top - scrollOffset;
		}
	}

	public void arrange() {
		onLayout(width, height);
	}

	// A grid not given a height yet leaves its board alone: the board may have no content yet.
	@Override
	public void onLayout(int width, int height) {
		if (height == 0) {
			return;
		}
		if (board != null) {
			board.setBounds(left, top, width, height);
		}
		invalidateScroll();
	}

	@Override
	public void onInputEvent(InputEvent event) {
		if (event.isDown()) {
			pressOffset = scrollOffset;
		} else if (event.isMove()) {
			scrollOffset = pressOffset - (event.getY() - event.getStartY());
			invalidateScroll();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (backgroundPath != null && width > 0 && height > 0) {
			if (backgroundImage == null || backgroundImage.getWidth() != width || backgroundImage.getHeight() != height) {
				backgroundImage = Analytics.Instance.loadBitmap(backgroundPath, width, height);
			}
			canvas.drawBitmap(backgroundImage, left, top);
		}
		if (board != null) {
			canvas.save();
			canvas.clipRect(left, top, width, height);
			board.draw(canvas);
			canvas.restore();
		}
	}
}
