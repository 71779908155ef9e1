package game.view;

import app.controls.DataList;
import app.render.TextFlow;
import app.settings.BaseSettingsPage;
import core.Analytics;
import core.Colors;
import core.StringIds;
import dialog.ButtonDialog;
import dialog.ConfirmCallback;
import dialog.DialogResult;
import dialogs.ConfirmListener;
import dialogs.ConfirmResult;
import dialogs.DialogBase;
import graphics.Align;
import graphics.Canvas;
import graphics.InputEvent;
import graphics.Layout;
import graphics.PaintStyle;
import java.util.ArrayList;

/**
 * Shows the screens: a history of screens whose top is the current one, the main view at home,
 * dialogs over them, a menu and an overlay, and short messages. The host calls setSize, draw,
 * handleInput and onBack.
 */
public class Navigator {
	public static final Navigator instance = new Navigator();
	public static final Navigator Instance = instance;

	private ArrayList<PackChoice> history = new ArrayList<PackChoice>();
	private ArrayList<DialogBase> dialogs = new ArrayList<DialogBase>();
	private PackChoice mainView;
	private DataList overlay;
	private DataList menu;
	private int width, height;
	private String message;
	private long messageUntil;
	private final Session session = new Session();

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		refreshScreen();
	}

	public void setMainView(PackChoice view) {
		mainView = view;
	}

	public PackChoice getMainView() {
		return mainView;
	}

	public PackChoice getCurrent() {
		return history.isEmpty() ? null : history.get(history.size() - 1);
	}

	/**
	 * Makes the screen current. A screen already in the history is returned to, dropping the
	 * screens above it; any other screen goes on top.
	 */
	public void show(PackChoice screen) {
		switchTo(screen, false);
	}

	// Returns to the main view, dropping every other screen.
	public void goHome() {
		switchTo(mainView, true);
	}

	// Shows the screen the view is in.
	public void goTo(DataList view) {
		show(view instanceof PackChoice ? (PackChoice) view : view.choice());
	}

	// Shows the screen in the history with this title.
	public void navigateTo(int titleId) {
		for (PackChoice screen : history) {
			if (screen.getTitleId() == titleId) {
				show(screen);
				return;
			}
		}
	}

	private void switchTo(PackChoice screen, boolean home) {
		PackChoice from = getCurrent();
		if (!screen.loaded) {
			screen.loaded = true;
			screen.onLoaded();
		}
		screen.onPrepare();
		if (from != null && from != screen) {
			from.onPause();
		}
		for (int i = history.size() - 1; home && i >= 0; i--) {
			if (history.get(i) != screen) {
				history.remove(i).onDestroy();
			}
		}
		int at = history.indexOf(screen);
		if (at < 0) {
			history.add(screen);
		}
		while (at >= 0 && history.size() > at + 1) {
			history.remove(history.size() - 1).onDestroy();
		}
		if (from != screen) {
			screen.open(from);
		}
		screen.setBounds(0, 0, width, height);
	}

	// Drops the current screen; the one under it, if any, becomes current.
	public void popHistory() {
		if (history.size() > 1) {
			PackChoice top = history.remove(history.size() - 1);
			top.onPause();
			top.onDestroy();
		}
	}

	// Lays out what is shown again, for the next frame.
	public void refreshScreen() {
		PackChoice screen = getCurrent();
		if (screen != null) {
			screen.setBounds(0, 0, width, height);
		}
		for (DataList view : layers()) {
			view.setBounds(0, 0, width, height);
		}
	}

	private ArrayList<DataList> layers() {
		ArrayList<DataList> layers = new ArrayList<DataList>();
		if (overlay != null) {
			layers.add(overlay);
		}
		if (menu != null) {
			layers.add(menu);
		}
		layers.addAll(dialogs);
		return layers;
	}

	// Takes a view out of wherever it is shown.
	public void removeView(DataList view) {
		if (view == overlay) {
			overlay = null;
		}
		if (view == menu) {
			menu = null;
		}
		dialogs.remove(view);
		history.remove(view);
	}

	// Images that failed to load are tried again at the next layout.
	public void handleMissingImage() {
		refreshScreen();
	}

	public void showDialog(DialogBase dialog) {
		dialogs.remove(dialog);
		dialogs.add(dialog);
		dialog.setBounds(0, 0, width, height);
	}

	public void hideDialog(DialogBase dialog) {
		dialogs.remove(dialog);
	}

	public DialogBase getTopDialog() {
		return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
	}

	// Busy while a dialog or the menu waits for the player.
	public boolean isBusy() {
		return !dialogs.isEmpty() || menu != null;
	}

	/**
	 * Asks a question with a yes and a no button; the callback hears YES for the first, NO for the
	 * second or for closing.
	 */
	public void confirm(String message, String title, String yes, String no, boolean closeable, final ConfirmCallback callback) {
		ButtonDialog dialog = new ButtonDialog(getCurrent(), 2, false, false, new DialogBase.ButtonListener() {
			@Override
			public void onButtonClick(int index) {
				callback.onResult(index == 0 ? DialogResult.YES : DialogResult.NO);
			}
		});
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButtonText(0, yes);
		dialog.setButtonText(1, no);
		dialog.setCloseable(closeable);
		showDialog(dialog);
	}

	public void showConfirm(String message, final ConfirmListener listener) {
		confirm(message, null, Analytics.Instance.getString(StringIds.YES), Analytics.Instance.getString(StringIds.NO), false,
				new ConfirmCallback() {
					@Override
					public void onResult(DialogResult result) {
						listener.onResult(result == DialogResult.YES ? ConfirmResult.YES : ConfirmResult.NO);
					}
				});
	}

	// Shows a short message over the screen for three seconds.
	public void showMessage(String text) {
		message = text;
		messageUntil = System.currentTimeMillis() + 3000;
	}

	public void showError(int textId) {
		showMessage(Analytics.Instance.getString(textId));
	}

	// A view drawn over the current screen that takes input before it.
	public void setOverlay(DataList view) {
		overlay = view;
		view.setBounds(0, 0, width, height);
	}

	public DataList getOverlay() {
		return overlay;
	}

	public void hideOverlay() {
		overlay = null;
	}

	// A menu over the screen, closed by the next tap.
	public void showMenu(DataList view) {
		menu = view;
		view.setBounds(0, 0, width, height);
	}

	public void hideMenu() {
		menu = null;
	}

	public void draw(Canvas canvas) {
		PackChoice screen = getCurrent();
		if (screen != null) {
			screen.draw(canvas);
		}
		for (DataList view : layers()) {
			view.draw(canvas);
		}
		if (message != null && System.currentTimeMillis() < messageUntil) {
			Layout paint = Analytics.Instance.createLayout();
			paint.setTextSize(Analytics.Instance.getSettings().scale(16));
			paint.setAlign(Align.CENTER);
			paint.setStyle(PaintStyle.FILL);
			// A message wider than the screen wraps, its box growing upwards from where one line sits.
			int size = paint.getTextSize(), line = size * 3 / 2;
			ArrayList<String> lines = TextFlow.lines(message, width - size * 4, paint);
			int w = 0;
			for (String text : lines) {
				w = Math.max(w, paint.measureWidth(text));
			}
			w = Math.min(width, w + size * 2);
			int h = size * 2 + (lines.size() - 1) * line, top = height - size * 4 - h;
			paint.setColor(Colors.primary);
			canvas.drawRoundRect((width - w) / 2, top, w, h, size, size, paint);
			paint.setColor(Colors.white);
			for (int i = 0; i < lines.size(); i++) {
				canvas.drawText(lines.get(i), width / 2, top + size * 4 / 3 + i * line, paint);
			}
		}
	}

	public void handleInput(InputEvent event) {
		DialogBase dialog = getTopDialog();
		if (dialog != null) {
			dialog.onInputEvent(event);
		} else if (menu != null) {
			DataList shown = menu;
			if (shown.handleInput(event)) {
				shown.onInputEvent(event);
			}
			// Closing the menu lays the screen out again: a view of the menu may also be one of the
			// screen's (the shop's menu button).
			if (event.isTap() && menu == shown) {
				menu = null;
				refreshScreen();
			}
		} else {
			if (overlay != null) {
				overlay.onInputEvent(event);
			}
			PackChoice screen = getCurrent();
			if (screen != null) {
				screen.onInputEvent(event);
			}
		}
	}

	// Back closes a dialog (as its close mark would, when it has one) or the menu, else goes to the
	// current screen; false when there is no screen.
	public boolean onBack() {
		DialogBase dialog = getTopDialog();
		if (dialog != null) {
			if (dialog.isCloseable()) {
				dialog.press(-1);
			}
			return true;
		}
		if (menu != null) {
			menu = null;
			refreshScreen();
			return true;
		}
		PackChoice screen = getCurrent();
		if (screen == null) {
			return false;
		}
		screen.onBack();
		return true;
	}

	public Session getSession() {
		return session;
	}

	// The main game view, whose shop the settings rows open screens from.
	public BaseGameView getMainGameView() {
		return (BaseGameView) mainView;
	}

	// The main game view's profile, whose pages the settings screen lists.
	public BaseSettingsPage getBaseSettingsPage() {
		return ((BaseGameView) mainView).getProfile();
	}

	// The screen showing the settings, told when one of them changes.
	public PackChoice getSettingsView() {
		return getCurrent();
	}
}
