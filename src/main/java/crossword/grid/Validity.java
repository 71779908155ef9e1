/*
 * Three-state validity marker; GridWord starts each word as VALID.
 */
package crossword.grid;

public enum Validity {

	VALID, INVALID, UNKNOWN
}
