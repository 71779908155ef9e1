package app.ui;

import graphics.Canvas;

/** What the view showing a tutorial tells it: its size, a change of the viewport, and when to draw. */
public interface TutorialHost {

	void setSize(int width, int height);

	void onViewportChanged(int width, int height);

	void draw(Canvas canvas);
}
