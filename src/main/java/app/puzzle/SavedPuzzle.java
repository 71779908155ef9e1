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

  public final void setSelectedIndex(int y) {
    selectedIndex = y;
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
