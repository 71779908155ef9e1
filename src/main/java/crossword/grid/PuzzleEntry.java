package crossword.grid;

import app.game.Origin;
import app.settings.PacketBuffer;

/**
 * The parameters of one puzzle: its type, id and group, and the number of same-length words that
 * share a letter which a hint aims for.
 */
public abstract class PuzzleEntry extends Origin {

	private final PuzzleType type;
	private int id, groupId, targetMatches;
	protected int status;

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

	public abstract String getTypeCode();

	public abstract int getErrors();

	@Override
	public void writeState(PacketBuffer output) {
		super.writeState(output);
		output.writeInt(id);
		output.writeInt(groupId);
		output.writeInt(targetMatches);
	}

	@Override
	public void readState(PacketBuffer buffer) {
		super.readState(buffer);
		id = buffer.readInt();
		groupId = buffer.readInt();
		targetMatches = buffer.readInt();
	}

	/**
	 * Equal only to an entry of the same class; subclasses compare their fields.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass();
	}
}
