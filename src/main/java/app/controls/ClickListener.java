package app.controls;

// Told when a button is pressed.
public interface ClickListener {
	void onClick(ClickSource source);
}
