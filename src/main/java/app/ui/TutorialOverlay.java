/*
 * Draws a tutorial layer over a game screen: a hint text box, a row of Back, Quit and Next
 * buttons, and an animated pointer, a mouse on web builds and a finger elsewhere. Subclasses
 * append hold and move steps, which addHold and addMove lay end to end on one frame counter. A
 * timer tick calls advance, which fires each step's start and end hooks, moves stepIndex on and
 * schedules the next tick until the timeline ends; callbacks from replaced timers are ignored by
 * ticket. Clicks move currentStep forward or back and rebuild through resetState, and finish
 * reports the end to the game screen.
 */
package app.ui;

import graphics.Bitmap;
import graphics.Canvas;
import graphics.Color;
import graphics.Layout;
import graphics.PaintStyle;
import graphics.PointerEvent;

import core.Analytics;
import core.Colors;
import core.EventBuilder;
import core.Settings;
import core.Settings.DeviceType;
import core.StringIds;
import core.TimerHandle;
import core.TimerListener;

import containers.ButtonRow;

import java.util.ArrayList;

import widgets.ButtonShape;
import app.controls.ClickListener;
import app.controls.ClickSource;
import app.controls.TabButton;
import app.controls.TextLabel;

import geom.Point;

import screens.GameScreen;
import game.view.Navigator;

import app.game.ProgressItem;

public abstract class TutorialOverlay implements ClickListener, TutorialHost
{
	public class TimerCallback implements TimerListener
	{
		int ticket;
		
		/**
		 * Each new callback takes the next ticket and marks it as the latest, so callbacks created
		 * earlier stop advancing once they fire.
		 */
		public TimerCallback()
		{
			super();
			lastId = idCounter;
			ticket = idCounter++;
		}
		
		// Only the most recently scheduled callback advances the tutorial.
		@Override
		public void onTimerFired()
		{
			if (started && ticket == lastId)
				advance();
		}
	}
	
	/**
	 * A span of frames on the shared stepIndex counter, drawn only while the counter is inside
	 * that span.
	 */
	public abstract class TutorialStep
	{
		protected int startFrame;
		protected int endFrame;
		protected int stepLength;
		protected Point fromPoint;
		protected Point toPoint;
		protected double progressScale;
		
		public TutorialStep(int start, int length, Point from, Point to)
		{
			stepLength = length;
			startFrame = start;
			// endFrame is inclusive. For example, start 10 and length 5 give frames 10 to 14.
			endFrame = start + stepLength - 1;
			fromPoint = from;
			toPoint = to;
			// Scales frame offsets to a 0 to 1 fraction: start 10 and length 5 give 1/4, so frame
			// 12 is halfway.
			progressScale = 1d / (endFrame - startFrame);
		}
		
		public void onStepEnd() { }
		
		public void onStepStart() { }
		
		public final int getLength() { return stepLength; }
		
		public void drawIfActive(Canvas canvas)
		{
			if (stepIndex >= startFrame && stepIndex <= endFrame)
				drawStep(canvas);
		}
		
		public abstract void drawStep(Canvas canvas);
	}
	
	public class StaticStep extends TutorialStep
	{
		boolean showShadow;
		
		public StaticStep(int start, int length, Point point, boolean displayShadow)
		{
			super(start, length, point, point);
			showShadow = displayShadow;
		}
		
		@Override
		public void drawStep(Canvas canvas)
		{
			if (showShadow)
			{
				// The shadow is drawn 10 pixels up and left of the cursor image; the cursor
				// offsets place the fingertip on the point.
				int x = fromPoint.getX() - cursorOffsetX - 10;
				int y = fromPoint.getY() - cursorOffsetY - 10;
				canvas.drawBitmap(shadowImage, x, y);
			}
			int x = fromPoint.getX() - cursorOffsetX;
			int y = fromPoint.getY() - cursorOffsetY;
			canvas.drawBitmap(cursorImage, x, y);
		}
	}
	
	public class MovingStep extends TutorialStep
	{
		boolean showShadow;
		
		/**
		 * Length comes from computeDuration, so longer moves take more frames.
		 */
		public MovingStep(int start, Point from, Point to, boolean displayShadow)
		{
			super(start, computeDuration(from, to, displayShadow), from, to);
			showShadow = displayShadow;
		}
		
		public MovingStep(int start, int length, Point from, Point to, boolean displayShadow)
		{
			super(start, length, from, to);
			showShadow = displayShadow;
		}
		
		@Override
		public void drawStep(Canvas canvas)
		{
			// Linear interpolation between the two points by the share of the span already played.
			Point position = fromPoint.lerp(toPoint, (stepIndex - startFrame) * progressScale);
			int x = position.getX() - cursorOffsetX;
			int y = position.getY() - cursorOffsetY;
			if (showShadow)
				canvas.drawBitmap(shadowImage, x - 10, y - 10);
			canvas.drawBitmap(cursorImage, x, y);
		}
	}
	
	public abstract int getTopOffset();
	
	/**
	 * The pointer timeline; cancelTimer and resetState empty it.
	 */
	protected ArrayList<TutorialStep> steps = new ArrayList<TutorialStep>();
	/**
	 * Total frames of all steps, which is also the start frame the next added step receives.
	 */
	protected int totalSteps;
	protected int stepCount;
	protected int stepIntro;
	/**
	 * Tutorial page index, changed by the buttons; stepIndex is the animation frame within the
	 * current timeline.
	 */
	protected int currentStep;
	protected int stepIndex;
	protected int screenWidth;
	protected int screenHeight;
	protected int stepTitle;
	protected int stepHint;
	protected int stepInfo;
	protected int pointerSize;
	/**
	 * While true and the animation is over, Next shows the wait label.
	 */
	protected boolean waiting;
	public static int DEFAULT_SIZE = 5;
	protected GameScreen gameView;
	
	private TextLabel hintLabel;
	private Layout fillPaint;
	private Layout strokePaint;
	private String hintKey;
	private TabButton backButton;
	private TabButton nextButton;
	private TabButton quitButton;
	private ButtonRow buttonRow;
	private Bitmap shadowImage;
	private Bitmap cursorImage;
	private String hintText;
	private int buttonRowHeight;
	private int buttonHeight;
	private int hintTextSize;
	private int rowGap;
	private int rowPadding;
	private int cursorOffsetX;
	private int cursorOffsetY;
	/**
	 * idCounter hands out tickets, and lastId names the only ticket whose callback may advance.
	 */
	private int idCounter;
	private int textOffsetX;
	private int lastId;
	/**
	 * Set by startNow and cleared by finish; timer callbacks do nothing while it is false.
	 */
	private boolean started;
	private TimerHandle timerHandle;
	private boolean finishing;
	private int highlightStart = -1;
	private int highlightEnd = -1;
	
	/**
	 * The three buttons share a white panel color with alpha 200. Hint text size grows with device
	 * class, from 18 on phones up to 40 on large tablets before scaling.
	 */
	public TutorialOverlay(String tutorialKey, GameScreen host)
	{
		hintKey = tutorialKey;
		gameView = host;

		Color panelColor = Analytics.Instance.createColor(255, 255, 255, 200);
		fillPaint = Analytics.Instance.createPaint();
		fillPaint.setStyle(PaintStyle.FILL);
		fillPaint.setColor(panelColor);
		strokePaint = Analytics.Instance.createPaint();
		strokePaint.setStrokeWidth(2);
		strokePaint.setStyle(PaintStyle.STROKE);
		strokePaint.setColor(Colors.OUTLINE);
		backButton = new TabButton(host, StringIds.TUTORIAL_BACK, this);
		backButton.setBackgroundColor(panelColor);
		backButton.setTextColor(Colors.OUTLINE);
		backButton.setAutoSize(false);
		backButton.setShape(ButtonShape.EDGED);
		quitButton = new TabButton(host, StringIds.TUTORIAL_QUIT, this);
		quitButton.setBackgroundColor(panelColor);
		quitButton.setTextColor(Colors.OUTLINE);
		quitButton.setAutoSize(false);
		quitButton.setShape(ButtonShape.EDGED);
		nextButton = new TabButton(host, StringIds.TUTORIAL_NEXT, this);
		nextButton.setBackgroundColor(panelColor);
		nextButton.setTextColor(Colors.OUTLINE);
		nextButton.setAutoSize(false);
		nextButton.setShape(ButtonShape.EDGED);
		Settings metrics = Analytics.Instance.getSettings();
		buttonRowHeight = metrics.scaleUnits(metrics.isTablet() ? 90 : 60);
		buttonHeight = metrics.scaleSize(50);
		DeviceType devType = metrics.deviceType;
		int textSize;
		if (devType == DeviceType.LARGE_TABLET)
			textSize = 40;
		else if (devType == DeviceType.SMALL_TABLET)
			textSize = 26;
		else if (devType == DeviceType.LARGE_PHONE)
			textSize = 22;
		else
			textSize = 18;
		hintTextSize = metrics.scaleSize(textSize);
		buttonRow = new ButtonRow(host, new TabButton[] { backButton, quitButton, nextButton });
		buttonRow.setAutoWidth(true);
		buttonRow.setPadding(0);
		rowGap = metrics.scaleSize(2);
		rowPadding = metrics.isTablet() ? metrics.scaleSize(30) : metrics.scaleSize(10);
		buttonRow.setSpacing(rowPadding);
		hintLabel = new TextLabel(host);
		hintLabel.setScrollable(false);
		hintLabel.setAutoHeight(true);
		hintLabel.setTextSize(hintTextSize);
		hintLabel.setStyle(null);
		
		if (Settings.isWebBuild())
		{
			cursorOffsetY = cursorOffsetX = 0;
			
			int size = Analytics.Instance.getSettings().scaleSize(20);
			shadowImage = Analytics.Instance.loadBitmap("web/mouse_pointer_shadow.png", size, -1);
			cursorImage = Analytics.Instance.loadBitmap("web/mouse_pointer.png", size, -1);
		}
		else
		{
			int size = Analytics.Instance.getSettings().scaleSize(80);
			shadowImage = Analytics.Instance.loadBitmap("base/finger_shadow.png", size, -1);
			cursorImage = Analytics.Instance.loadBitmap("base/finger.png", size, -1);
			// For example, if scaleSize gives 80, the offsets are 40 and 20, so the image's
			// horizontal middle, a quarter down from its top, sits on the point.
			cursorOffsetX = size / 2;
			cursorOffsetY = size / 4;
		}
	}

	public abstract ProgressItem getGameState();
	
	/**
	 * Back and Next clicks are ignored unless this is true.
	 */
	public boolean hasActiveGame()
	{
		ProgressItem progress = getGameState();
		return progress != null && progress.hasReward();
	}

	public boolean isReady()
	{
		return true;
	}
	
	public final boolean isStarted() { return started; }
	
	/**
	 * Setting lastId to the current counter and then raising the counter leaves no existing ticket
	 * equal to lastId; with tickets 0 to 3 issued, lastId becomes 4 and ticket 3 no longer
	 * advances.
	 */
	private void cancelTimer()
	{
		if (timerHandle != null)
			timerHandle.cancel();
		lastId = idCounter++;
		steps.clear();
	}
	
	public final int getButtonRowHeight() { return buttonRowHeight; }
	
	/**
	 * Restarts at frame 0 with an empty timeline; advance then updates the hint and the screen, or
	 * takes the finishing path.
	 */
	private void resetState()
	{
		waiting = false;
		steps.clear();
		stepIndex = 0;
		setText(null);
		steps.clear();
		totalSteps = 0;
		advance();
	}
	
	/**
	 * Stops pending callbacks before telling the screen whether the tutorial was completed.
	 */
	public void finish(boolean finished)
	{
		started = false;
		cancelTimer();
		gameView.onTutorialEnded(finished);
	}
	
	/**
	 * Used on a size change while running: ends the current page, empties the timeline and
	 * schedules a fresh tick after 100 ms.
	 */
	public void restart()
	{
		onStepEnd(currentStep);
		stepIndex = 0;
		setText(null);
		steps.clear();
		totalSteps = 0;
		scheduleTick(100);
	}
	
	public void startNow()
	{
		started = true;
		advance();
	}
	
	/**
	 * Each call makes a new callback the latest, so ticks from any earlier callback are ignored.
	 */
	public void scheduleTick(int delay)
	{
		timerHandle = Analytics.Instance.scheduleTimer(new TimerCallback(), delay, true);
	}
	
	/**
	 * Default skip and end hooks only stop the timer and empty the timeline.
	 */
	public void onSkip(int step)
	{
		cancelTimer();
	}
	
	public void onStepEnd(int step)
	{
		cancelTimer();
	}
	
	/**
	 * A hold of 3 frames starting at 0 fires onStepStart at frame 0 and onStepEnd at frame 2;
	 * ticks move stepIndex to 3, after which no tick is scheduled.
	 */
	public void advance()
	{
		for (TutorialStep step : steps)
		{
			if (stepIndex == step.startFrame)
				step.onStepStart();
			if (stepIndex == step.endFrame)
				step.onStepEnd();
		}
		if (steps.size() > 0 && stepIndex < totalSteps)
		{
			stepIndex++;
			scheduleTick(100);
		}
		else if (finishing)
		{
			nextStep();
			timerHandle = null;
			finishing = false;
			resetState();
		}
		else timerHandle = null;
		updateHint();
		Navigator.Instance.refreshScreen();
	}
	
	/**
	 * The skip hook runs only while the animation is still playing.
	 */
	public void nextStep()
	{
		if (stepIndex < totalSteps)
			onSkip(currentStep);
		currentStep++;
	}
	
	/**
	 * Back on page 0 leaves the tutorial unfinished. From page 2 it ends page 2, moves to page 1,
	 * ends page 1 as well, then rebuilds.
	 */
	public void prevStep()
	{
		if (currentStep == 0)
		{
			finish(false);
			return;
		}
		if (currentStep > 0)
		{
			onStepEnd(currentStep);
			currentStep--;
			if (currentStep > 0)
				onStepEnd(currentStep);
		}
		resetState();
	}
	
	/**
	 * Buttons get the event in Next, Quit, Back order, each only if unconsumed; an unconsumed
	 * press outside the hint box shows the locked message.
	 */
	public void handleTouch(PointerEvent event)
	{
		nextButton.handlePointer(event);
		if (event.isConsumed())
			return;
		quitButton.handlePointer(event);
		if (event.isConsumed())
			return;
		backButton.handlePointer(event);
		if (event.isDown() && !event.isConsumed() && !hintLabel.containsPoint(event))
		{
			String lockedText = Analytics.Instance.getString(StringIds.TUTORIAL_LOCKED);
			String lockedHint = Analytics.Instance.getString(StringIds.TUTORIAL_LOCKED_HINT);
			Navigator.Instance.showMessage(lockedText + ". " + lockedHint);
		}
	}
	
	/**
	 * Skip while animating, Wait while waiting, Next otherwise; layout reruns only when the label
	 * changed or isReady is false, since auto width makes button widths follow their labels.
	 */
	protected void updateHint()
	{
		int lastLabel = nextButton.getLabel();
		if (stepIndex < totalSteps)
		{
			nextButton.setLabel(StringIds.TUTORIAL_SKIP);
		}
		else if (waiting)
		{
			nextButton.setLabel(StringIds.TUTORIAL_WAIT);
		}
		else
		{
			nextButton.setLabel(StringIds.TUTORIAL_NEXT);
		}
		if (lastLabel != nextButton.getLabel() || !isReady())
			layout();
	}
	
	/**
	 * The row is centered at its natural width; if wider than the screen, it switches to equal
	 * stretched buttons at full width with the small gap. The hint sits 20 pixels above the row.
	 */
	protected void layout()
	{
		int nextTop = getTopOffset();
		buttonRow.setSpacing(rowPadding);
		buttonRow.setStretch(false);
		buttonRow.setAutoWidth(true);
		buttonRow.setSize(-1, buttonRowHeight);
		if (buttonRow.getWidth() > screenWidth)
		{
			buttonRow.setSpacing(rowGap);
			buttonRow.setUniformWidth(true);
			buttonRow.setStretch(true);
			buttonRow.setAutoWidth(false);
			buttonRow.setSize(screenWidth, buttonRowHeight);
		}
		int left = (screenWidth - buttonRow.getWidth()) / 2;
		buttonRow.setPosition(left, nextTop);
		hintLabel.setPosition(textOffsetX, buttonRow.getY() - hintLabel.getHeight() - 20);
	}
	
	public void onResize() { }
	
	/**
	 * setText reruns so the hint box is resized for the new width.
	 */
	@Override
	public void onViewportChanged(int width, int height)
	{
		layout();
		setText(hintText);
	}
	
	/**
	 * The event name is "tutorial_" plus event; the position field is left out when negative, as
	 * with "end".
	 */
	public void logProgress(String event, int position)
	{
		EventBuilder builder = Analytics.Instance.beginEvent();
		Object evtKey = builder.newEvent();
		builder.setString(evtKey, "game", AppConfig.getActiveApp().gameName);
		builder.setString(evtKey, "lang_code", AppConfig.currentLanguage);
		if (position >= 0)
			builder.setInt(evtKey, "position", position);
		builder.send(evtKey, "tutorial_" + event);
	}
	
	/**
	 * A null message only clears the stored text, so draw skips the box. Width is 90 percent of
	 * the screen with a 5 percent margin: 1000 gives 900 wide at x 50. Height is capped at the row
	 * top minus 30, e.g. 670 for a row at 700, beyond which the label scrolls.
	 */
	public void setText(String message)
	{
		hintText = message;
		if (message != null)
		{
			hintLabel.setScrollable(false);
			hintLabel.setAutoHeight(true);
			hintLabel.setText(message);
			hintLabel.setTextSize(hintTextSize);
			hintLabel.setSize((int)(screenWidth * 0.9), -1);
			textOffsetX = (int)(screenWidth * 0.05);
			int height = buttonRow.getY() - 1 - 29;
			if (hintLabel.getHeight() > height)
			{
				hintLabel.setScrollable(true);
				hintLabel.setAutoHeight(false);
				hintLabel.setSize(hintLabel.getWidth(), height);
			}
			hintLabel.setPosition(textOffsetX, buttonRow.getY() - hintLabel.getHeight() - 20);
		}
	}
	
	/**
	 * Next on the last page logs the end and finishes; otherwise it moves a page and falls through
	 * to resetState. Quit logs the current page and finishes.
	 */
	@Override
	public void onClick(ClickSource source)
	{
		if (source == backButton)
		{
			if (!hasActiveGame())
				return;
			prevStep();
			return;
		}
		else if (source == nextButton)
		{
			if (!hasActiveGame())
				return;
			if (currentStep >= getStepCount() - 1)
			{
				logProgress("end", -1);
				finish(true);
				return;
			}
			nextStep();
		}
		else if (source == quitButton)
		{
			logProgress("quit", currentStep);
			finish(false);
			return;
		}
		resetState();
	}
	
	/**
	 * Zero sizes are ignored; a running tutorial restarts only when the size actually changed.
	 */
	@Override
	public void setSize(int width, int height)
	{
		if (width == 0 || height == 0)
			return;
		boolean needsReset = screenWidth != width || screenHeight != height;
		screenWidth = width;
		screenHeight = height;
		if (needsReset && isStarted())
			restart();
		onResize();
	}
	
	/**
	 * Drawing order puts the hint box first, then the pointer, then the buttons on top.
	 */
	@Override
	public void draw(Canvas canvas)
	{
		if (getText() != null)
			drawText(canvas);
		if (steps.size() > 0)
			drawSteps(canvas);
		drawLayer(canvas);
	}

	public void drawText(Canvas canvas)
	{
		// Fill first, then the outline, both with 5 pixel corner radii.
		canvas.drawRoundRect(hintLabel.getX(), hintLabel.getY(), hintLabel.getWidth(), hintLabel.getHeight(), 5, 5, fillPaint);
		canvas.drawRoundRect(hintLabel.getX(), hintLabel.getY(), hintLabel.getWidth(), hintLabel.getHeight(), 5, 5, strokePaint);
		hintLabel.draw(canvas);
	}

	public void drawSteps(Canvas canvas)
	{
		for (TutorialStep step : steps)
			step.drawIfActive(canvas);
	}
	
	/**
	 * Travel time in ticks scales with the distance as a share of the larger screen side. For
	 * example, 600 over 1200 gives 0.5 × 60 = 30 ticks, or 15 when shadow is set. The result is
	 * never below 2.
	 */
	protected int computeDuration(Point start, Point end, boolean shadow)
	{
		Settings metrics = Analytics.Instance.getSettings();
		double screenSize = Math.max(metrics.getScreenWidth(), metrics.getScreenHeight());
		int distance = (int)start.distanceTo(end);
		distance = metrics.toDp(distance);
		double speed = distance / screenSize;
		int travelTime = (int)(speed * 60);
		return Math.max(2, travelTime / (shadow ? 2 : 1));
	}
	
	/**
	 * Appends after the current end: with totalSteps 10 and a 30-frame move, frames 10 to 39 are
	 * used and totalSteps becomes 40.
	 */
	protected void addMove(Point start, Point end, boolean shadow)
	{
		MovingStep moveStep = new MovingStep(totalSteps, start, end, shadow);
		steps.add(moveStep);
		totalSteps += moveStep.getLength();
	}
	
	protected void addHold(Point position, int duration, boolean shadow)
	{
		StaticStep staticStep = new StaticStep(totalSteps, duration, position, shadow);
		steps.add(staticStep);
		totalSteps += duration;
	}
	
	/**
	 * True for portrait or square screens regardless of their size.
	 */
	protected boolean isSmallScreen()
	{
		return screenWidth <= screenHeight;
	}
	
	/**
	 * Joins three strings as "first, second. third".
	 */
	public String getInfoText()
	{
		String line1 = Analytics.Instance.getString(StringIds.TUTORIAL_INFO_1);
		String line2 = Analytics.Instance.getString(StringIds.TUTORIAL_INFO_2);
		String line3 = Analytics.Instance.getString(StringIds.TUTORIAL_INFO_3);
		return line1 + ", " + line2 + ". " + line3;
	}
	
	public String getHintText()
	{
		String hint1 = Analytics.Instance.getString(StringIds.TUTORIAL_HINT_1);
		String hint2 = Analytics.Instance.getString(StringIds.TUTORIAL_HINT_2);
		return hint1 + ". " + hint2;
	}
	
	public final String getText() { return hintText; }

	public void drawLayer(Canvas canvas)
	{
		buttonRow.draw(canvas);
	}
	
	/**
	 * Page count; Next finishes once currentStep reaches this minus one.
	 */
	public int getStepCount() { return stepCount; }
}
