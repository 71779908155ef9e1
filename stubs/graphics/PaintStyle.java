// Stand-in for the engine's paint style: fill shapes or stroke their outline.
package graphics;

public enum PaintStyle { FILL, STROKE }
