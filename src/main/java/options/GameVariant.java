package options;

// A variant of the game a preferences page is set up for.
public class GameVariant {
	private final int id;

	public GameVariant(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
