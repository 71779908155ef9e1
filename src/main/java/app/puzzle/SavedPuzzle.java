package app.puzzle;

import app.settings.PacketBuffer;
import crossword.grid.PuzzleEntry;
import crossword.grid.PuzzleType;

/** A serialized representation of a puzzle during gameplay. */
public class SavedPuzzle extends PuzzleEntry {
  private int size;
  private int errors;
  /**
   * Stays -1 until setSelectedIndex is called.
   */
  private int selectedIndex = -1;
  private String solution;
  private String input;
  private int difficulty;
  // The category played (null for all) and the one chosen in the settings, which may be "Random".
  private String category;
  private String categorySelection;
  private String currentTheme;
  private String selectedThemes;
  private int showWrongPresses;
  // Counts a shared description names; the parameters of this build leave them at 0.
  private int hints, attempts;
  // The puzzle is the current game, whose grid and state are kept in the preferences.
  private boolean saved;

  public SavedPuzzle(PuzzleType type) {
    super(type);
  }

  public String getSolution() {
    return solution;
  }

  public void setSolution(String solution) {
    this.solution = solution;
  }

  public final int getSelectedIndex() {
    return selectedIndex;
  }

  public final void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }

  public final int getSize() {
    return size;
  }

  public final void setSize(int size) {
    this.size = size;
  }

  public String getInput() {
    return input;
  }

  public void setInput(String input) {
    this.input = input;
  }

  public final void setErrors(int errors) {
    this.errors = errors;
  }

  public int getDifficulty() {
    return difficulty;
  }

  public void setDifficulty(int difficulty) {
    this.difficulty = difficulty;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public void setCategorySelection(String categorySelection) {
    this.categorySelection = categorySelection;
  }

  public void setCurrentTheme(String currentTheme) {
    this.currentTheme = currentTheme;
  }

  public void setSelectedThemes(String selectedThemes) {
    this.selectedThemes = selectedThemes;
  }

  public void setShowWrongPresses(int showWrongPresses) {
    this.showWrongPresses = showWrongPresses;
  }

  public int getHints() {
    return hints;
  }

  public int getAttempts() {
    return attempts;
  }

  public void setSaved(boolean saved) {
    this.saved = saved;
  }

  public boolean hasSavedLayout() {
    return saved;
  }

  // Its words were linked when the layout was read back.
  public boolean hasSavedBoard() {
    return saved;
  }

  // A number puzzle keeps its theme with the layout.
  public boolean hasSavedAnswer() {
    return saved && getType() == PuzzleType.NUMBER_PUZZLE;
  }

  @Override
  public String getTypeCode() {
    // Every type other than WORD_PUZZLE yields "NP".
    return getType() == PuzzleType.WORD_PUZZLE ? "WP" : "NP";
  }

  @Override
  public boolean equals(Object obj) {
    if (!super.equals(obj)) {
      return false;
    }

    // The cast relies on super.equals rejecting other classes; solution and input take no part in
    // equality.
    SavedPuzzle o = (SavedPuzzle) obj;
    if (getType() != o.getType()) {
      return false;
    }

    if (getId() != o.getId()) {
      return false;
    }

    if (getGroupId() != o.getGroupId()) {
      return false;
    }

    if (size != o.size) {
      return false;
    }

    if (errors != o.errors) {
      return false;
    }

    if (selectedIndex != o.selectedIndex) {
      return false;
    }

    return true;
  }

  @Override
  public void writeState(PacketBuffer output) {
    super.writeState(output);

    // Order must match readState: size, selectedIndex, errors, string, status, zero. Solution and
    // input are not written here.
    output.writeInt(size);
    output.writeInt(selectedIndex);
    output.writeInt(errors);
    // A null string is always written in this slot.
    output.writeString(null);
    output.writeInt(status);
    // Trailing value is always zero.
    output.writeInt(0);
  }

  @Override
  public void readState(PacketBuffer buffer) {
    super.readState(buffer);

    // Reads mirror writeState; discarded slots are still read so later fields stay aligned.
    size = buffer.readInt();
    selectedIndex = buffer.readInt();
    errors = buffer.readInt();
    // Skip the string slot.
    buffer.readString();
    status = buffer.readInt();

    // Skip the trailing value.
    buffer.readInt();
  }

  @Override
  public int getErrors() {
    return errors;
  }
}
