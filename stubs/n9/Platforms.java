// Stand-in for the engine's platform registry: hands out the default random source.
package n9;

import util.random.RandomDefaults;
import util.random.ThreadLocalRandomHolder;

public class Platforms {
    public static final Platforms CURRENT = new Platforms();

    public RandomDefaults defaultRandom() {
        return new ThreadLocalRandomHolder();
    }
}
