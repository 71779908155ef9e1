package util.random;

import java.util.Random;

/** A random source backed by a java.util.Random that subclasses supply. */
public abstract class RandomBase extends RandomDefaults {

    public abstract Random getRandom();

    @Override
    public int nextInt() {
        return getRandom().nextInt();
    }
}
