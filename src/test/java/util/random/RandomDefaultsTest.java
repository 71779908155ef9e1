/*
 * Tests that RandomDefaults' default source is a ThreadLocalRandomHolder whose values change from
 * draw to draw. They also check that a holder gives the same Random on every call within a thread,
 * and a different one to another thread.
 */
package util.random;

import static org.junit.Assert.*;

import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class RandomDefaultsTest {

    @Test
    public void defaultDrawsFromThePlatformSource() {
        assertTrue(RandomDefaults.getDefaultRandom() instanceof ThreadLocalRandomHolder);
        boolean differs = false;
        int first = RandomDefaults.DEFAULT.nextInt();
        // Fails only if all 11 draws are equal.
        for (int i = 0; i < 10 && !differs; i++) differs = RandomDefaults.DEFAULT.nextInt() != first;
        assertTrue(differs);
    }

    @Test
    public void eachThreadGetsItsOwnRandom() throws Exception {
        ThreadLocalRandomHolder holder = new ThreadLocalRandomHolder();
        Random mine = holder.getRandom();
        assertSame(mine, holder.getRandom());
        AtomicReference<Random> other = new AtomicReference<>();
        Thread t = new Thread(() -> other.set(holder.getRandom()));
        t.start();
        t.join();
        assertNotNull(other.get());
        assertNotSame(mine, other.get());
    }
}
