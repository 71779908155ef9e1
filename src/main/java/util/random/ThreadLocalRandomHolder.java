/*
 * Each thread gets its own Random, made by initialValue on its first getRandom call and reused
 * afterward.
 */
package util.random;

import java.util.Random;

/** Supplies a separate Random instance per thread. */
public final class ThreadLocalRandomHolder extends RandomBase {
    private final ThreadLocal<Random> storage = new ThreadLocal<Random>() {
        @Override
        protected Random initialValue() {
            return new Random();
        }
    };

    @Override
    public Random getRandom() {
        return storage.get();
    }
}
