package app.puzzle;

/**
 * Receives score changes and a separate solved notification.
 */
public interface PuzzleListener {
  void onScoreChanged(int score);

  void onSolved();
}
