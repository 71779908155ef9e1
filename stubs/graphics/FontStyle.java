// Stand-in for the engine's font style.
package graphics;

public enum FontStyle { NORMAL, BOLD }
