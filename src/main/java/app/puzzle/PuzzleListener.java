package app.puzzle;

/**
 * Receives state changes and a separate notice once a swipe's word is selected.
 */
public interface PuzzleListener {
  void onStateChanged(int state);

  void onSelectionChanged();
}
