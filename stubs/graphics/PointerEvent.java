// Stand-in for the engine's pointer event: a press, a move, a long press or a release at a point.
package graphics;

public class PointerEvent {
    public static final int DOWN = 0, MOVE = 1, LONG_PRESS = 2, UP = 3;

    protected final int type, x, y;
    private boolean consumed;

    public PointerEvent(int type, int x, int y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public int getType() { return type; }
    public int getX() { return x; }
    public int getY() { return y; }
    public boolean isDown() { return type == DOWN; }
    /** The pointer was released: the gesture ended where it is now. */
    public boolean isTap() { return type == UP; }
    public boolean isConsumed() { return consumed; }
    public void setConsumed(boolean consumed) { this.consumed = consumed; }
}
