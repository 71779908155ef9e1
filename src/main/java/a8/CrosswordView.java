/*
 * Draws a bound puzzle grid as square cells and lets the user select, drag and place words by
 * touch. bindGame supplies the puzzle and its row and column counts. onLayout then sizes cells and
 * caches letter widths and skin bitmaps, and paint draws the cells plus any word being dragged.
 * paint also stores originX and originY, which handleTouch uses to turn screen touches into grid
 * coordinates. So a touch is only mapped correctly after at least one paint. A long press starts a
 * timer, and when that timer fires the inner task lifts the word so paint draws it following the
 * pointer.
 */
package a8;

import graphics.Align;
import graphics.Bitmap;
import graphics.Canvas;
import graphics.Color;
import graphics.FontStyle;
import graphics.InputEvent;
import graphics.Layout;
import graphics.PaintStyle;

import app.settings.FontSize;

import game.view.AppContext;

import core.Analytics;
import core.Colors;
import core.Settings;
import platform.TimeoutHandler;
import core.TimerHandle;

import app.puzzle.PuzzleScreen;

import crossword.grid.Cell;
import crossword.grid.CellType;
import crossword.grid.GridColumn;
import crossword.grid.GridWord;
import crossword.grid.Orientation;
import crossword.grid.PuzzleGrid;
import crossword.grid.Side;

import widgets.BaseView;

import app.controls.DataList;

import java.util.ArrayList;

import geom.Point;

public class CrosswordView extends BaseView {
	/**
	 * Non-null only while a long-press pickup is pending. It is cleared by a tap, by a new long
	 * press, by a horizontal move beyond touchSlop, or when the task fires.
	 */
	private TimerHandle pendingTimer;
	/**
	 * Bitmaps indexed by a cell's glyph or icon index. For skin type 1, onLayout rebuilds the
	 * array at the current cell size.
	 */
	private Bitmap[] letterGlyphs;
	/**
	 * While true, paint never snaps a dragged word onto the grid, so the word stays marked
	 * invalid.
	 */
	private boolean inputLocked;
	private PuzzleScreen game;
	private FontSize fontSize = FontSize.Medium;
	private IconRenderer skin;
	/**
	 * Cell size the glyph bitmaps were last rendered at. Zero forces a rebuild on the next layout.
	 */
	private int cachedCellSize;
	private Layout fillPaint;
	private Layout textPaint;
	private Layout strokePaint;
	/**
	 * Distance the dragged word is lifted above the pointer. paint also uses it as the offset for
	 * its second hit-test probe.
	 */
	private int labelOffset;
	private int touchSlop;
	private Settings metrics;

	public CrosswordView(DataList args) {
		super(args);
		// These assignments fill the ColorScheme slots that start null, so paint must not run
		// before some view has been constructed.
		ColorScheme.errorColor = Analytics.Instance.makeColor(0xff, 0x40, 0x40, 0xff);
	    ColorScheme.inactiveColor = Analytics.Instance.makeColor(0xff, 0x80, 0x80, 0x80);
	    ColorScheme.shadowColor = Analytics.Instance.makeColor(0x60, 0x00, 0x00, 0x00);
	    ColorScheme.lightErrorColor = Analytics.Instance.makeColor(0xff, 0xff, 0x7f, 0x7f);
	    ColorScheme.selectedColor = Analytics.Instance.makeColor(0xff, 0x7f, 0x7f, 0xff);

	    ColorScheme.hintColor = Analytics.Instance.makeColor(0xff, 0x9f, 0x9f, 0xff);
	    ColorScheme.pendingColor = Analytics.Instance.makeColor(0xff, 0xff, 0x7f, 0xcf);

	    fillPaint = Analytics.Instance.makeLayout();
		fillPaint.setStyle(PaintStyle.FILL);
		textPaint = Analytics.Instance.makeLayout();
		textPaint.setStyle(PaintStyle.FILL);
		textPaint.setHorizontal(Align.CENTER);
		textPaint.setVertical(Align.CENTER);
		textPaint.setFontStyle(FontStyle.NORMAL);
		textPaint.setColor(Colors.foreground);
		metrics = Analytics.Instance.getSettings();
		labelOffset = metrics.scaleText(25);
		touchSlop = metrics.scaleDp(20);
		strokePaint = Analytics.Instance.makeLayout();
		strokePaint.setStyle(PaintStyle.STROKE);
		strokePaint.setStrokeWidth(metrics.scaleDp(2));
	    setTextColor(Colors.foreground);
		setBorderWidth(4);
	}

	/**
	 * Resolves the word that is placed on one of the cell's two words. The currently selected word
	 * wins if it passes through the cell; after that, a word starting at this cell; then any
	 * horizontal word; then any vertical one. Example: a cell sits inside a placed horizontal word
	 * and at the start of a placed vertical word. The start-of-word check returns the vertical
	 * word's target first.
	 */
	private GridWord wordForCell(Cell cell) {
		GridWord h, v;
		GridWord current = game.getSelectedWord();
		if (current != null && current.placedOnWord != null) {
			if (cell.getHorizontal() == current || cell.getVertical() == current) {
				return current.placedOnWord;
			}
		}
		h = cell.getHorizontal();
		v = cell.getVertical();
		if (h != null && h.placedOnWord != null && h.cells[0] == cell) {
			return h.placedOnWord;
		}
		if (v != null && v.placedOnWord != null && v.cells[0] == cell) {
			return v.placedOnWord;
		}
		if (h != null && h.placedOnWord != null) {
			return h.placedOnWord;
		}
		if (v != null && v.placedOnWord != null) {
			return v.placedOnWord;
		}
		return null;
	}


	/**
	 * Maps a point relative to the grid origin to a cell. If the cell under the point is out of
	 * range or not a letter, it falls back to the neighbour on the side the point is nearest.
	 * Example: with 40-pixel cells, (95, 10) gives column 2, row 0.
	 */
	private Cell cellAt(GridWord word, int x, int y) {
		Cell result = null, adj;
		PuzzleGrid grid = game.getGrid();
		int cx = x / cellWidth;
		int cy = y / cellHeight;
		Side side = grid.nearestSide(x, y, cellWidth, cellHeight);
		if (cx >= 0 && cx < columns && cy >= 0 && cy < rows) {
			result = grid.getCellColumns()[cx].cells[cy];
		}
		adj = grid.getAdjacentCell(cx, cy, side);
		if (result == null || result.type != CellType.LETTER) {
			result = adj;
		}
		return result;
	}

	/**
	 * Caches half the rendered width of every letter at the current text size. It also clears each
	 * cell's cached label, so paint re-measures clue labels after the size changes.
	 */
	private void refreshLetterWidths() {
		Cell cell;
		GridColumn[] columns = game.getGrid().getCellColumns();
		for (int x = 0; x < this.columns; x++) {
			GridColumn column = columns[x];
			for (int y = 0; y < this.rows; y++) {
				cell = column.cells[y];
				if (cell.type == CellType.LETTER) {
					cell.letterHalfWidth = this.textPaint.measureText(cell.getLetter()) / 2;
					cell.cachedLabel = null;
				}
			}
		}
	}

	/**
	 * Gives each letter cell its skin glyph, the skin's full glyph set, and a symbol glyph when
	 * the cell has an icon; -1 means no icon.
	 */
	private void applySkinToLetters(PuzzleScreen puzzle) {
		GridColumn[] columns = puzzle.getGrid().getCellColumns();
		int rows = puzzle.getGrid().getRows();
		int columnCount = puzzle.getGrid().getColumns();
		Cell cell;
		GridColumn column;
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columnCount; x++) {
				column = columns[x];
				cell = column.cells[y];
				if (cell.type == CellType.LETTER) {
					cell.setFillGlyph(skin.glyphAt(cell.getGlyphIndex()));
					cell.setGlyphs(skin.getGlyphs());
					if (cell.getIconIndex() != -1) {
						cell.setSymbolGlyph(skin.glyphAt(cell.getIconIndex()));
					}
				}
			}
		}
	}

	@Override
    public void paint(Canvas g) {
    	if (game == null) {
    		return;
    	}
        super.paint(g);
        // Centres the grid inside the view. Example: width 420, 10 columns of 40 pixels gives (420
        // - 400) / 2 = 10, plus insetLeft.
        originX = ((width - columns * cellWidth) / 2) + insetLeft;
        originY = ((height - rows * cellHeight) / 2) + this.insetTop;
        int halfWidth = cellWidth / 2, halfHeight = cellHeight / 2;
        Color textColor = Colors.foreground;
        textPaint.setColor(textColor);
        fillPaint.setColor(Colors.background);
		int skinType = skin != null ? skin.getType() : 0;
    	g.setFillPaint(fillPaint);
		g.setStrokePaint(strokePaint);
    	g.setTextPaint(textPaint);
    	final double textSize = textPaint.getTextSize();
    	// Vertical text offset from the cell centre. Example: a 30-point text size gives
    	// round(11.25) = 11.
    	final int labelY = (int) Math.round(textSize * 0.375);
    	// Labels are drawn as text with no skin or with skin type 5; otherwise the skin paints
    	// bitmaps.
    	boolean showLabels = skin == null || skinType == 5;
		PuzzleGrid puzzle = game.getGrid();
    	GridColumn column;
    	GridColumn[] columns = puzzle.getCellColumns();
    	int x, y, cellX, cellY;
    	Cell cell;
    	// skin types 1 and 4 also fill solved cells
    	boolean fancy = (skinType != 1 && skinType != 4);
    	// centerX and cellX advance once per column, while textY and cellY advance once per row
    	// inside it.
    	int centerX = originX + halfWidth;
    	cellX = originX + 1;
    	for (x = 0; x < this.columns; x++) {
    		int textY = halfHeight + originY + labelY;
    		column = columns[x];
    		cellY = originY + 1;
    		for (y = 0; y < this.rows; y++) {
    			cell = column.cells[y];
    			if (cell.type == CellType.LETTER) {
    				boolean solved = cell.isSolved();
    				boolean wrong = !solved && cell.isWrong();
        			boolean inSelection = game.isInSelectedWord(cell);
    				// Selection takes priority. A selected cell uses selectedColor with no skin;
    				// with a skin, it uses hint if solved, pending if wrong, and selected
    				// otherwise. Unselected cells are light-error if wrong, or a solved colour
    				// when solved cells are filled, and background otherwise. Example: skin type
    				// 4, solved, unselected gives Colors.solved.
    				Color color = (!fancy && solved) || wrong || inSelection ? inSelection ?
    					skin == null ? ColorScheme.selectedColor : solved ? ColorScheme.hintColor : wrong ? ColorScheme.pendingColor : ColorScheme.selectedColor
        				: wrong ? ColorScheme.lightErrorColor : skinType == 1 ? Colors.solvedAlternate : Colors.solved
        				: Colors.background;
					// Fills a foreground square 2 pixels larger on each side, then the cell colour
					// inset inside it, leaving a 2-pixel border.
					fillPaint.setColor(Colors.foreground);
					g.fillRect(cellX - 2, cellY - 2, cellWidth + 2, cellHeight + 2);
					fillPaint.setColor(color);
					g.fillRect(cellX, cellY, cellWidth - 2, cellHeight - 2);
        			if (showLabels) {
            			if (solved) {
            				// draw letter
            				if (textColor != Colors.solved) {
            					textPaint.setColor(Colors.solved);
            					textColor = Colors.solved;
            				}
    						g.drawText(cell.getLetter(), centerX - cell.letterHalfWidth, textY);
    					} else {
        					// An unsolved cell shows text only when it carries an icon index.
        					if (cell.getIconIndex() != -1) {
        						Color textCol = wrong ? Colors.invalid : Colors.foreground;
        						if (textColor != textCol) {
        							textColor = wrong ? Colors.invalid : Colors.foreground;
        							textPaint.setColor(textColor);
        						}
        						String label = cell.getLabel();
        						String cachedLabel = cell.cachedLabel;
        						// Label width is re-measured only when the label text changes or
        						// refreshLetterWidths cleared the cache.
        						if (cachedLabel == null || !cachedLabel.equals(label)) {
        							cell.labelHalfWidth = this.textPaint.measureText(label) / 2;
        							cell.cachedLabel = label;
        						}
							    g.drawText(label, centerX - cell.labelHalfWidth, textY);
        					}
            			}
        			} else {
        				if (solved) {
        					int glyphIndex = cell.getGlyphIndex();
        					skin.paintHighlighted(g, x * cellWidth + originX, y * cellHeight + originY, cellWidth, cellHeight, glyphIndex, letterGlyphs[glyphIndex]);
        				} else {
        					if (cell.getIconIndex() != -1) {
        						int iconIndex = cell.getIconIndex();
        						skin.paintSymbol(g, originX + x * cellWidth, originY + y * cellHeight, cellWidth, cellHeight, iconIndex, letterGlyphs[iconIndex]);
        					}
        				}
        			}

    			}
    			textY += cellHeight;
    			cellY += cellHeight;
    		}
    		centerX += cellWidth;
    		cellX += cellWidth;
    	}
    	// A touched word is being dragged; this draws it and works out where it would land.
    	GridWord touched = game.getTouchedWord();
    	if (touched != null) {
    		int pointerX = game.getPointerX();
    		int pointerY = game.getPointerY();
    		cellX = pointerX - originX;
    		cellY = pointerY - originY;
    		Cell[] cells = touched.cells;
    		// Centres the word on the pointer. Example: 5 cells of 40 pixels at pointerX 300 puts
    		// the first letter's centre at 300 - 100 + 20 = 220.
    		x = pointerX - cells.length * cellWidth / 2 + cellWidth / 2;
    		// the dragged word is drawn above the pointer
    		y = pointerY - labelOffset;
    		int halfCell = cellWidth / 2;
    		GridWord word = null, alt = null;
    		// The focus word is cleared on every paint and set again only when a valid placement
    		// is found.
    		game.setFocusWord(null);
    		boolean alignedHorizontally;
    		placed: {
	    		if (pointerX >= insetLeft && pointerY >= insetTop && pointerX < insetLeft + width && pointerY < insetTop + height && !inputLocked) {
		    		// Probes twice: once at the pointer, then labelOffset above it, where the word
		    		// is actually drawn.
		    		for (int i = 0; i < 2; i++) {
		    			int oy = i == 0 ? 0 : labelOffset;
		    			cell = cellAt(touched, cellX, cellY - oy);
			        	if (cell != null && cell.type == CellType.LETTER) {
			        		// A cell in only one word takes that word. A crossing cell picks by
			        		// nearest side, left or right meaning horizontal, and keeps the other
			        		// word as a fallback.
			        		if (cell.getVertical() == null) {
			        			word = cell.getHorizontal();
			        		} else if (cell.getHorizontal() == null) {
			        			word = cell.getVertical();
			        		} else {
			            		Side side = puzzle.nearestSide(cellX, cellY - oy, cellWidth, cellHeight);
			            		if (side == Side.LEFT || side == Side.RIGHT) {
			            			word = cell.getHorizontal();
			            			alt = cell.getVertical();
			            		} else {
			            			word = cell.getVertical();
			            			alt = cell.getHorizontal();
			            		}
			        		}
		            	}
		    			if (word != null) {
		    				boolean canPlaceWord = game.canPlaceWord(touched, word, false);
		    				if (!canPlaceWord && alt != null && game.canPlaceWord(touched, alt, false)) {
		    					word = alt;
		    					canPlaceWord = true;
		    				}
		        			// This colour also drives the highlight outline in the skin path,
		        			// because strokePaint copies it.
		        			textPaint.setColor(canPlaceWord ? Colors.valid : Colors.invalid);
		        			if (canPlaceWord) {
			    				// On a valid target, the word snaps to the centre of that word's
			    				// first cell and takes its orientation. break skips the horizontal
			    				// default below.
			    				x = word.gridX * cellWidth + originX + cellWidth / 2;
			    				y = word.gridY * cellHeight + originY + cellHeight / 2;
			    				alignedHorizontally = word.orientation == Orientation.HORIZONTAL;
			    				this.game.setFocusWord(word);
			    				break placed;
		        			}
		    			} else {
		        			textPaint.setColor(Colors.invalid);
		    			}
		    		}
	    		} else {
	    			textPaint.setColor(Colors.invalid);
	    		}
	    		// Reached when no placement is valid, so the word floats horizontally at the
	    		// pointer.
	    		alignedHorizontally = true;
    		}
        	// Draws one letter per cell, stepping right or down according to the chosen
        	// orientation.
        	for (int i = 0; i < cells.length; i++) {
        		cell = cells[i];
                if (showLabels) {
					g.drawText(cell.getLetter(), x - cell.letterHalfWidth, y + labelY);
                } else {
    				if (i == 0) {
    					// Uses cellWidth for the length in both orientations, which onLayout keeps
    					// equal to cellHeight.
    					int highlightWidth = alignedHorizontally ? touched.cells.length * cellWidth : cellHeight;
    					int highlightHeight = alignedHorizontally ? cellHeight : touched.cells.length * cellWidth;
    					strokePaint.setColor(textPaint.getColor());
						    g.strokeRect(x - halfCell, y - halfCell, highlightWidth , highlightHeight);
    				}
        			int glyphIndex = cell.getGlyphIndex();
        			skin.paintSymbol(g, x - halfCell, y - halfCell, cellWidth, cellHeight, glyphIndex, letterGlyphs[glyphIndex]);
                }
                if (alignedHorizontally) {
					x += cellWidth;
                } else {
                	y += cellHeight;
                }
        	}
    	}

    }

	@Override
    public void onLayout(int width, int height) {
    	super.onLayout(width, height);
    	if (game == null) {
    		return;
    	}
		int oldCellHeight = cellHeight;
		// Cells are forced square, using the smaller fit. Example: 402 by 302 pixels with 10
		// columns and 15 rows gives min(20, 40) = 20.
		cellWidth = (width - 2) / columns;
		cellHeight = Math.min((height - 2) / rows, cellWidth);
		cellWidth = cellHeight;
		if (oldCellHeight != cellHeight) {
			// The text size is 0.75 of the cell height and changes only when the cell size does.
			this.textPaint.setTextSize((int) (cellHeight * 0.75f));
		}
		refreshLetterWidths();
		// Skin type 1 renders one bitmap per skin option at cell size, and only when that size
		// differs from the last render.
		if (skin != null && skin.getType() == 1 && cellWidth != cachedCellSize) {
			String[] options = skin.getOptions();
			letterGlyphs = new Bitmap[options.length];
			for (int i = 0; i < options.length; i++) {
				letterGlyphs[i] = Analytics.Instance.renderGlyph(options[i], cellWidth, cellWidth);
			}
			cachedCellSize = cellWidth;
		}

    }

    public IconRenderer getSkin() {
    	return skin;
    }

    /**
     * The game argument is used only for skin type 5, whose glyphs are pushed into the cells
     * immediately. Other skins wait for the next onLayout to render bitmaps, since cachedCellSize
     * is reset to zero.
     */
    public void setSkin(PuzzleScreen game, IconRenderer skin) {
    	this.skin = skin;
    	if (skin == null) {
    		letterGlyphs = null;
    	} else {
    		letterGlyphs = new Bitmap[10];
    		cachedCellSize = 0;
    		if (skin.getType() == 5) {
				applySkinToLetters(game);
			}
    	}
    }

	public void setFontFamily(String family) {
		textPaint.setFontFamily(family);
	}

	// Screen position of the cell's centre, where paint draws it.
	public Point getCellCenter(Cell cell) {
		int gridLeft = (width - columns * cellWidth) / 2 + insetLeft;
		return new Point(gridLeft + cell.column * cellWidth + cellWidth / 2, getGridTop() + cell.row * cellHeight + cellHeight / 2);
	}

	/**
	 * Uses the same formula as paint's originY.
	 */
	public int getGridTop() {
		return (height - rows * cellHeight) / 2 + insetTop;
	}

	public int getGridHeight() {
		return rows * cellHeight;
	}

	public final void setInputLocked(boolean inputLocked) {
		this.inputLocked = inputLocked;
	}

	@Override
	public void handleTouch(InputEvent evt) {
		if (evt.isConsumed() || game == null) {
			return;
		}
		Cell cell;
		// A pending long-press pickup is cancelled by a horizontal move beyond touchSlop, by a
		// tap, or by another long press.
		if (pendingTimer != null && (evt.isMove() && evt.getDeltaX() > touchSlop || evt.isTap() || evt.isLongPress())) {
			pendingTimer.cancel();
			pendingTimer = null;
		}
		// A tap counts only when it starts and ends inside the view and no word is being dragged.
		if (evt.isTap() && contains(evt.getStartX(), evt.getStartY()) && contains(evt.getEndX(), evt.getEndY()) && game.getTouchedWord() == null) {
			// A gesture whose duration is below cellWidth is a point touch. Longer ones select the
			// cells along the line from end to start.
			if (evt.getDuration() < cellWidth) {
				game.onTouchAt(evt.getX() - originX, evt.getY() - originY, cellWidth, cellHeight);
			} else {
				ArrayList list = this.game.getGrid().cellsAlongLine(evt.getEndX() - originX, evt.getEndY() - originY, evt.getStartX() - originX, evt.getStartY() - originY, cellWidth, cellHeight);
				// Orientation is horizontal only when deltaX exceeds deltaY, so a tie is vertical.
				Orientation orientation = evt.getDeltaX() > evt.getDeltaY() ? Orientation.HORIZONTAL : Orientation.VERTICAL;
                // At least two cells are needed to select a word. A duration exactly equal to
                // cellWidth also falls through to clearing the selection.
                if (evt.getDuration() > cellWidth && list.size() > 1) {
                	game.selectWordFromList(list, orientation);
                } else {
					game.clearSelectedLetters();
                }
			}
			evt.setConsumed(true);
		} else if (evt.isLongPress() && game.getTouchedWord() == null && contains(evt.getStartX(), evt.getStartY())) {
            // A long press on a letter whose placed word is not yet validated schedules the pickup
            // after 1500 ms.
            cell = game.findLetterAt(evt.getEndX() - originX, evt.getEndY() - originY, cellWidth, cellHeight);
            if (cell != null) {
                GridWord word = this.wordForCell(cell);
                if (word != null && !word.validated) {
	                pendingTimer = Analytics.Instance.schedule(new WordTimeoutTask(evt, word), 1500, true);
                }
            }
		}
	}

	/**
	 * A null game unbinds the view, and paint, layout and touch handling then do nothing.
	 */
	public final void bindGame(PuzzleScreen game) {
		this.game = game;
		if (game == null) {
			return;
		}
		this.rows = game.getGrid().getRows();
		this.columns = game.getGrid().getColumns();
		if (this.skin != null && this.skin.getType() == 5) {
			applySkinToLetters(game);
		}
		AppContext.NavigatorInstance.refreshScreen();
	}
	/**
	 * Runs when the long-press delay expires. It does nothing if the timer was cancelled or the
	 * game was unbound.
	 */
	class WordTimeoutTask implements TimeoutHandler {
		InputEvent touch;
		GridWord word;

		WordTimeoutTask(InputEvent touch, GridWord word) {
			this.touch = touch;
			this.word = word;
		}
	
		@Override
		public void onTimeout() {
			// Detaches the word, makes it the dragged word at the original touch point, and
			// focuses its current target so paint starts drawing it there.
			if (pendingTimer != null && game != null) {
			    if (pendingTimer != null) {
		    		game.unlinkWord(word, true);
	            	game.setTouchedWord(word);
	            	game.setPointer(touch.getX(), touch.getY());
	            	game.setFocusWord(word.placedAtWord);
					AppContext.NavigatorInstance.hideOverlay();
		            pendingTimer = null;
		    	}
			}
		}
	}

}
