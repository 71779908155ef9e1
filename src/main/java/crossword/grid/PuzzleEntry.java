package crossword.grid;

import app.game.Origin;
import app.settings.PacketBuffer;

/**
 * The parameters of one puzzle: its type, id and group, the number of same-length words that
 * share a letter which a hint aims for, and its grid size, which its saved grid is read with.
 */
public abstract class PuzzleEntry extends Origin {

	private final PuzzleType type;
	private int id, groupId, targetMatches;
	protected int status;
	// Grid size and word lengths (-1: chosen automatically).
	private int width, height, minWordLength, maxWordLength;

	public PuzzleEntry(PuzzleType type) {
		this.type = type;
	}

	public PuzzleType getType() {
		return type;
	}

	public int getId() {
		return id;
	}

	public int getGroupId() {
		return groupId;
	}

	public int getTargetMatches() {
		return targetMatches;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getMinWordLength() {
		return minWordLength;
	}

	public void setMinWordLength(int minWordLength) {
		this.minWordLength = minWordLength;
	}

	public int getMaxWordLength() {
		return maxWordLength;
	}

	public void setMaxWordLength(int maxWordLength) {
		this.maxWordLength = maxWordLength;
	}

	// Parameters of one of the settings' presets; the parameters of this build are the player's own.
	public boolean isPreset() {
		return false;
	}

	public abstract String getTypeCode();

	public abstract int getErrors();

	@Override
	public void writeState(PacketBuffer output) {
		super.writeState(output);
		output.writeInt(id);
		output.writeInt(groupId);
		output.writeInt(targetMatches);
		output.writeInt(width);
		output.writeInt(height);
	}

	@Override
	public void readState(PacketBuffer buffer) {
		super.readState(buffer);
		id = buffer.readInt();
		groupId = buffer.readInt();
		targetMatches = buffer.readInt();
		width = buffer.readInt();
		height = buffer.readInt();
	}

	/**
	 * Equal only to an entry of the same class; subclasses compare their fields.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass();
	}
}
