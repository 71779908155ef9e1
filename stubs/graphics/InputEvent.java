// Stand-in for the engine's input event: a pointer event that also knows where its gesture started.
package graphics;

public class InputEvent extends PointerEvent {
    private final int startX, startY;

    /** x and y are where the pointer is now, startX and startY where it was pressed. */
    public InputEvent(int type, int startX, int startY, int x, int y) {
        super(type, x, y);
        this.startX = startX;
        this.startY = startY;
    }

    public boolean isMove() { return type == MOVE; }
    public boolean isLongPress() { return type == LONG_PRESS; }
    public boolean isFinished() { return type == UP; }
    public int getStartX() { return startX; }
    public int getStartY() { return startY; }
    public int getEndX() { return x; }
    public int getEndY() { return y; }
    public int getDeltaX() { return Math.abs(x - startX); }
    public int getDeltaY() { return Math.abs(y - startY); }

    /** How far the gesture went, in pixels (CrosswordView tells a tap on a cell from a swipe by it). */
    public int getDuration() { return (int) Math.hypot(x - startX, y - startY); }
}
