// Stand-in for the engine's desktop host: a Swing window that makes the platform, calls the game's
// start, paints the navigator's screen about 30 times a second, and turns mouse and keys into input.
package host;

import core.Analytics;
import game.view.Navigator;
import graphics.Canvas;
import graphics.InputEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class DesktopHost extends JPanel {
    /** A press held this long within SLOP pixels of where it started is a long press. */
    private static final int LONG_PRESS_MILLIS = 500, SLOP = 10;

    private int startX, startY;
    private boolean moved;
    private final Timer longPress = new Timer(LONG_PRESS_MILLIS, e -> send(InputEvent.LONG_PRESS, startX, startY));

    DesktopHost() {
        longPress.setRepeats(false);
        setFocusable(true);
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                startX = e.getX();
                startY = e.getY();
                moved = false;
                send(InputEvent.DOWN, e.getX(), e.getY());
                longPress.restart();
            }

            public void mouseDragged(MouseEvent e) {
                if (Math.abs(e.getX() - startX) > SLOP || Math.abs(e.getY() - startY) > SLOP) {
                    moved = true;
                    longPress.stop();
                }
                if (moved) {
                    send(InputEvent.MOVE, e.getX(), e.getY());
                }
            }

            public void mouseReleased(MouseEvent e) {
                longPress.stop();
                send(InputEvent.UP, e.getX(), e.getY());
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    Navigator.instance.onBack();
                }
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                Analytics.Instance.getSettings().setScreenSize(getWidth(), getHeight());
                Navigator.instance.setSize(getWidth(), getHeight());
            }
        });
    }

    private void send(int type, int x, int y) {
        Navigator.instance.handleInput(new InputEvent(type, startX, startY, x, y));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Navigator.instance.draw(new Canvas((Graphics2D) g, getWidth(), getHeight()));
    }

    /** Optional argument: the window size as WIDTHxHEIGHT (default 480x800). */
    public static void main(String[] args) {
        String[] size = (args.length > 0 ? args[0] : "480x800").split("x");
        int width = Integer.parseInt(size[0]), height = Integer.parseInt(size[1]);
        SwingUtilities.invokeLater(() -> {
            Analytics.Instance = new Analytics();
            Analytics.Instance.getSettings().setScreenSize(width, height);
            app.Start.start();
            DesktopHost host = new DesktopHost();
            host.setPreferredSize(new Dimension(width, height));
            JFrame frame = new JFrame("Word puzzle");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(host);
            frame.pack();
            frame.setVisible(true);
            host.requestFocusInWindow();
            new Timer(33, e -> host.repaint()).start();
        });
    }
}
