/*
 * Pins FixedPoint's arithmetic with worked values on a scale of 4096 per unit, which the test's
 * own expected values use (half is 2048, and 700.5 becomes 700.5 * 4096). The tests cover rounding
 * in toInt, truncation in divide, and multiply's products through its size-dependent paths. They
 * also show where multiply stops fitting an int.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FixedPointTest {
    /**
     * 1.5 * 4096.
     */
    private static final int ONE_AND_A_HALF = 6144;

    @Test
    public void toIntRoundsHalfAwayFromZero() {
        // Halves round away from zero, so ±6144 gives ±2, while ±2047, just under a half, gives 0.
        assertEquals(2, FixedPoint.toInt(ONE_AND_A_HALF));
        assertEquals(-2, FixedPoint.toInt(-ONE_AND_A_HALF));
        assertEquals(-1, FixedPoint.toInt(FixedPoint.toFixed(-1)));
        assertEquals(0, FixedPoint.toInt(-2047));
        assertEquals(0, FixedPoint.toInt(2047));
    }

    @Test
    public void divideKeepsItsQuotientAcrossTheScalingBranches() {
        // 30/1000 is 0.03, and 0.03 * 4096 is 122.88; the result is cut toward zero to 122 for
        // both signs.
        assertEquals(122, FixedPoint.divide(30, 1000));
        assertEquals(-122, FixedPoint.divide(-30, 1000));
        // numerators past each threshold are scaled down first: within 3% of the true quotient
        for (int numerator : new int[] {500000, 5000000, 10000000, 50000000, 200000000}) {
            int quotient = FixedPoint.toInt(FixedPoint.divide(numerator, 1000));
            assertEquals(numerator / 1000, quotient, numerator / 1000 * 0.03);
        }
        assertEquals(250, FixedPoint.toInt(FixedPoint.divide(500000, 2000)), 250 * 0.03);
    }

    @Test
    public void multiplyKeepsItsProductAcrossTheScalingBranches() {
        assertEquals(FixedPoint.toFixed(3) * 3 / 2, FixedPoint.multiply(FixedPoint.toFixed(3), ONE_AND_A_HALF));
        // 122 * 409600 / 4096 = 12200, so multiply undoes the scale exactly here.
        assertEquals(12200, FixedPoint.multiply(FixedPoint.divide(30, 1000), FixedPoint.toFixed(100)));
        // 1.5 * 1.5 = 2.25, and 2.25 * 4096 = 9216.
        assertEquals(9216, FixedPoint.multiply(ONE_AND_A_HALF, ONE_AND_A_HALF));
        assertEquals(-9216, FixedPoint.multiply(-ONE_AND_A_HALF, ONE_AND_A_HALF));
        int half = 2048;
        assertEquals(700.5 * 700.5 * 4096, FixedPoint.multiply(FixedPoint.toFixed(700) + half,
            FixedPoint.toFixed(700) + half), 700.5 * 700.5 * 4096 * 0.001);
        assertEquals(2000.5 * 20.5 * 4096, FixedPoint.multiply(FixedPoint.toFixed(2000) + half,
            FixedPoint.toFixed(20) + half), 2000.5 * 20.5 * 4096 * 0.001);
    }

    @Test(expected = ArithmeticException.class)
    public void multiplyPastTheIntegerRangeThrows() {
        // 800.5² * 4096 is about 2.62e9, past Integer.MAX_VALUE (about 2.147e9). 700.5² * 4096,
        // about 2.01e9, still fits, as the test above shows.
        int large = FixedPoint.toFixed(800) + 2048;
        FixedPoint.multiply(large, large);
    }
}
