package game;

/** A bonus the player works towards: its id and progress, 0 to 10000 (earned). */
public class RewardEntry {
	public String id;
	public int progress;

	public RewardEntry(String id, int progress) {
		this.id = id;
		this.progress = progress;
	}
}
