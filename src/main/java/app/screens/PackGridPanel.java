/*
 * A vertical list of packs, one row per pack, each with a cover bitmap, the pack name wrapped over
 * several lines, and a separator line under it. onLayout derives all sizes from the view height
 * and loads one scaled icon per pack into packIcons, which onDraw indexes by row. handleTap maps a
 * tap to a row. A tap at either side sends the pack to the PackSelectListener. A tap in the middle
 * looks for an openable descendant pack and enters it. setPackList swaps the pack list without
 * rebuilding packIcons, so a layout pass has to follow before drawing.
 */
package app.screens;

import cache.PackCache;
import app.game.AppCallbacks;
import app.game.PackItem;
import graphics.Align;
import graphics.Bitmap;
import graphics.Canvas;
import core.Analytics;
import core.Colors;
import core.Settings;
import app.render.TextFlow;
import app.settings.BlankSettingsItem;
import app.ui.AppConfig;
import app.ui.AppSettings;
import app.util.AnswerType;
import app.util.QuestionType;
import game.view.BaseGameView;
import game.view.PackChoice;
import java.util.ArrayList;

public class PackGridPanel extends PackViewBase {
	private AppSettings appSettings;
	private int rowHeight;
	private int topOffset;
	private int innerX;
	private int innerWidth;
	private int columnWidth;
	private int textLeading;
	private int cellSpacing;
	private int coverWidth;
	private int coverHeight;
	private int rowSpacing;
	private PackSelectListener packSelectListener;
	private Bitmap[] packIcons;
	private int lineY;

	private Bitmap[] answerIcons;
	private Bitmap[] questionIcons;

	/**
	 * handleTap calls this with a null intent, and only for taps outside the middle band of a row.
	 */
	public interface PackSelectListener {
		
		void onPackChosen(PackItem pack, PackChoice intent);
	}

	public PackGridPanel(BaseGameView game, PackChoice parent, AppCallbacks dataStore, PackSelectListener packListener, AppSettings appSettings, BlankSettingsItem settings,
			boolean fixedGenre) {
		super(game, parent, dataStore, settings);
		this.appSettings = appSettings;
		packSelectListener = packListener;
		setStyle(null);
		// Indices start at 1 in loadTypeIcons, so slot 0 of both arrays stays empty; answer types
		// reach 6 and question types reach 5.
		answerIcons = new Bitmap[7];
		questionIcons = new Bitmap[8];
	}

	private PackItem resolvePack(PackItem pack) {
		return findChildPack(pack, pack.getLevel());
	}

	/**
	 * Only grandchildren of parent are searched. Level 0 accepts any grandchild, and any other
	 * level accepts only grandchildren with that exact level. The result is the first one whose
	 * open() returns true, or null if none does. Each child's cover is preloaded on the way.
	 */
	private PackItem findChildPack(PackItem parent, int level) {
		boolean listed = level == 0;
		int childCount = parent.getChildren().size();
		for (int i = 0; i < childCount; ++i) {
			PackItem child = (PackItem) parent.getChildren().get(i);
			PackCache.preload(child.getCoverPath());
			int subChildCount = child.getChildren().size();
			for (int j = 0; j < subChildCount; ++j) {
				PackItem subChild = (PackItem) child.getChildren().get(j);
				if (listed || subChild.getLevel() == level) {
					if (subChild.open()) return subChild;
				}
			}
		}

		return null;
	}

	/**
	 * Preloads the cover, then reports the pack as selectable when its item is not locked for the
	 * current language and tier.
	 */
	private boolean isSelectable(PackItem pack) {
		PackCache.preload(pack.getCoverPath());
		return !pack.getItem().isLocked(AppConfig.currentLanguage, AppConfig.currentTier, -1, 0);
	}

	/**
	 * Within these ranges, icons load only when the settings id is 35: question types 3 and 4, and
	 * answer types 3, 4 and 6. All other slots remain null.
	 */
	private void loadTypeIcons(int size) {
		int type;
		for (type = 1; type <= 5; ++type) {
			if (isQuestionTypeVisible(type)) {
				String icon = "shop_dv/question_type_" + QuestionType.toName(type).toLowerCase() + ".png";
				questionIcons[type] = Analytics.Instance.loadScaledBitmap(icon, size, size);
			}
		}

		for (type = 1; type <= 6; ++type) {
			if (isAnswerTypeVisible(type)) {
				String icon = "shop_dv/answer_type_" + AnswerType.toName(type).toLowerCase() + ".png";
				answerIcons[type] = Analytics.Instance.loadScaledBitmap(icon, size, size);
			}
		}

	}

	private boolean isAnswerTypeVisible(int type) {
		return appSettings.id == 35 && (type == 4 || type == 3 || type == 6 || type == 127);
	}

	private boolean isQuestionTypeVisible(int type) {
		return appSettings.id == 35 && (type == 4 || type == 3 || type == 127);
	}

	@Override
	public int getContentLength() {
		// Example: 5 packs, rowHeight 100 and topOffset 10 give a content length of 510.
		int packCount = packs.size();
		return rowHeight * packCount + topOffset;
	}

	@Override
	public void onDraw(Canvas g) {
		super.onDraw(g);
		int itemCount = packs.size();
		int rowTop = originY + topOffset;
		PackItem pack;
		textPaint.setColor(Colors.primary);
		textPaint.setAlign(Align.CENTER);
		// Half the gap between the row's square area and the cover; it is used as the icon's
		// vertical inset inside the row.
		int boxLeft = (columnWidth - coverWidth) / 2;
		// The return comes before any access to packIcons or packs, so an empty list draws only
		// what super.onDraw drew.
		if (itemCount <= 0) {
			return;
		}

		pack = (PackItem) packs.get(0);
		String label = pack.getName();
		textPaint.setAlign(Align.CENTER);
		int iconX = originX + innerX;
		g.drawBitmap(packIcons[0], iconX, rowTop + boxLeft);
		PackCache.preload(pack.getCoverPath());
		for (int i = 0; i < itemCount; i++) {
			pack = (PackItem) packs.get(i);
			int y = rowTop + i * rowHeight;
			g.drawBitmap(packIcons[i], iconX, y + boxLeft);
			ArrayList<String> lines = TextFlow.lines(pack.getName(), cellSpacing - innerWidth / 2, textPaint);
			for (int j = 0; j < lines.size(); j++) {
				// The lines are centred vertically on the row's square area. Example: 3 lines at
				// text size 20 are offset by -20, 0 and +20 from y + columnWidth / 2.
				g.drawText(lines.get(j), originX + (coverWidth + width - coverHeight) / 2, y + columnWidth / 2 + (2 * j + 1 - lines.size()) * textPaint.getTextSize() / 2, textPaint);
			}
			g.drawLine(originX + innerX, y + rowHeight, originX + width - innerX, y + rowHeight, fillPaint);
		}
	}

	@Override
	public void onLayout(int width, int height) {
		super.onLayout(width, height);
		fillPaint.setColor(Colors.primary);
		Settings settings = Analytics.Instance.getSettings();
		topOffset = settings.getOffset(0);
		innerX = settings.scaled(5);
		rowSpacing = settings.scaled(2);
		fillPaint.setSize(this.rowSpacing);
		// Seven rows fit the height. Example: height 700 gives columnWidth 100, coverWidth 80 and
		// coverHeight 44.
		columnWidth = height / 7;
		rowHeight = columnWidth + topOffset;
		packIcons = new Bitmap[packs.size()];
		coverWidth = (int) (columnWidth * 0.8D);
		coverHeight = (int) (coverWidth * 0.55D);
		int iconsWidth = coverWidth + coverHeight * 2;
		int totalWidth = iconsWidth + 4 * innerX;
		double ratio = (double) totalWidth / width;
		// Continuing the example with innerX 10 and width 300: totalWidth 208 gives ratio 0.693.
		// The factor is about 0.721, so coverWidth becomes 57, coverHeight becomes 31, totalWidth
		// becomes 159 and cellSpacing becomes 141.
		if (ratio > 0.5D) {
			double factor = 0.5D / ratio;
			coverWidth = (int) (coverWidth * factor);
			coverHeight = (int) (coverHeight * factor);
			totalWidth = coverWidth + coverHeight * 2 + 4 * innerX;
		}

		innerWidth = (int) (coverWidth * 0.7D);
		cellSpacing = width - totalWidth;
		lineY = (int) (columnWidth * 0.7D);
		// The leading uses the textLeading from the previous layout pass. The field is only
		// updated after the loop.
		textPaint.setLeading(textLeading);

		// packIcons is reallocated to the current pack count on every layout, and each icon is
		// loaded square at coverWidth. Each wrap result, scaled by 0.97, becomes the lineY that
		// the next pack's wrap receives.
		for (int i = 0; i < packs.size(); ++i) {
			String iconPath = this.getPackImagePath((PackItem) packs.get(i));
			packIcons[i] = Analytics.Instance.loadScaledBitmap(iconPath, coverWidth, coverWidth);
			lineY = (int) (TextFlow.wrap(((PackItem) packs.get(i)).getName(), cellSpacing - innerWidth / 2, lineY, textPaint) * 0.97D);
		}

		textLeading = lineY / 2;
		// Type icons are square at coverHeight, so they shrink along with the covers when the
		// width ratio is capped.
		loadTypeIcons(coverHeight);
	}

	public void handleTap(int tapX, int tapY) {
		// Rows are drawn from topOffset down. Example: rowHeight 100, topOffset 0 and a tap at y
		// 250 hit row 2.
		int index = (tapY - topOffset) / rowHeight;
		if (index < packs.size()) {
			// taps outside the middle area go to the pack listener
			boolean showInfo = !(tapX > coverWidth + innerX * 2 && tapX < width - coverHeight - innerX * 2);
			PackItem clickedPack = (PackItem) packs.get(index);
			// Rows whose children list is null ignore the tap.
			if (clickedPack.getChildren() != null) {
				if (showInfo) {
					packSelectListener.onPackChosen(clickedPack, null);
				} else {
					// The first attempt looks for an openable descendant at the tapped pack's own
					// level. If that one is locked, the search is repeated with level 0, which
					// accepts any openable grandchild.
					PackItem target = resolvePack(clickedPack);
					if (target != null) {
						if (!isSelectable(target)) {
							PackItem selectable = findChildPack(clickedPack, 0);
							selectable.getLevel();
							target = selectable;
						}

						enterPack(target, 0);
					}
				}

			}
		}
	}

	public String getPackImagePath(PackItem pack) {
		String code = pack.getCode();
		if (code.equals("@skill")) {
			code = "Skill";
		} else if (code.equals("Fruit")) {
			return "quiz/packimages/pack_033.jpg";
		} else if (code.equals("Sport")) {
			return "quiz/packimages/pack_010.jpg";
		}

		return "shop_dv/pack_icons/" + code + ".jpg";
	}

	/**
	 * The title and pack icon of the parent screen change only when pack is non-null. The list and
	 * mode are replaced in every case.
	 */
	public void setPackList(PackItem pack, ArrayList packList, boolean flag, int mode) {
		packs = packList;
		this.mode = mode;
		if (pack != null) {
			parentScreen.setTitle(pack.getName());
			String iconPath = getPackImagePath(pack);
			parentScreen.setPackIcon(iconPath);
		}

	}
}
