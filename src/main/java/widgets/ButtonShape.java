package widgets;

// Outline of a button: rounded corners or square edges.
public enum ButtonShape {
	ROUNDED, EDGED
}
