package a8;

import app.controls.DataList;
import game.view.AppContext;
import graphics.Canvas;
import graphics.InputEvent;

/**
 * The crossword game's tutorial over the live board of its game screen. It is shown as the
 * navigator's overlay, a view over the whole window that sizes and draws it and hands it the
 * input, so the game under it takes none until the tutorial ends.
 */
public class CrosswordTutorial extends TutorialScreen {

	public CrosswordTutorial(GameScreen host) {
		super("crossword", host);
	}

	// Shows a tutorial over the screen's puzzle and starts it.
	public static CrosswordTutorial start(GameScreen host) {
		final CrosswordTutorial tutorial = new CrosswordTutorial(host);
		AppContext.NavigatorInstance.setOverlay(new DataList(host) {
			@Override
			public void onSizeChanged(int width, int height) {
				tutorial.setSize(width, height);
			}

			@Override
			public void onLayout(int width, int height) {
				tutorial.onViewportChanged(width, height);
			}

			@Override
			public void onDraw(Canvas canvas) {
				tutorial.draw(canvas);
			}

			@Override
			public void onInputEvent(InputEvent event) {
				tutorial.handleTouch(event);
			}
		});
		tutorial.startNow();
		return tutorial;
	}

	// Quits as its Quit button does: logged with the step it is left at.
	public void quit() {
		logProgress("quit", currentStep);
		finish(false);
	}
}
