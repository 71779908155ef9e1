// Stand-in for the engine's colour value (a Color is one).
package graphics;

public interface ColorValue {
    int getArgb();
}
