/*
 * Abstract int source whose DEFAULT instance sends every nextInt call to the platform random,
 * fetched once at class initialization.
 */
package util.random;

import java.io.Serializable;

import n9.Platforms;

/** Source of random ints; {@link Default} delegates to the platform's default instance. */
public abstract class RandomDefaults {
    public static final Default DEFAULT = new Default();
    private static final RandomDefaults defaultRandom = Platforms.CURRENT.defaultRandom();

    public static final RandomDefaults getDefaultRandom() {
        return defaultRandom;
    }

    public abstract int nextInt();

    public static final class Default extends RandomDefaults implements Serializable {
        @Override
        public int nextInt() {
            // The platform instance is read through the getter on each call.
            return RandomDefaults.getDefaultRandom().nextInt();
        }

        /**
         * Private, so only code within RandomDefaults creates instances.
         */
        private Default() {}
    }
}
