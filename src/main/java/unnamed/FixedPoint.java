/*
 * Static helpers for ints whose low 12 bits are the fraction, so 4096 is 1.0. toFixed and toInt
 * convert, and add and subtract are plain int arithmetic. divide and multiply shift their operands
 * down in steps as the values grow, keeping intermediate products within 32 bits at some cost in
 * precision. The class is abstract with a private constructor, so it is never instantiated.
 */
package unnamed;

// Fixed-point arithmetic with 12 fractional bits.
public abstract class FixedPoint
{
  // Quarter-wave sine table.
  private static final int[] sine = { 0, 71, 142, 214, 285, 357, 428, 499, 570, 641, 
    711, 781, 851, 921, 990, 1060, 1128, 1197, 1265, 1333, 
    1400, 1468, 1534, 1600, 1665, 1730, 1795, 1859, 1922, 
    1985, 2048, 2109, 2170, 2230, 2290, 2349, 2407, 2464, 
    2521, 2577, 2632, 2686, 2740, 2793, 2845, 2896, 2946, 
    2995, 3043, 3091, 3137, 3183, 3227, 3271, 3313, 3355, 
    3395, 3434, 3473, 3510, 3547, 3582, 3616, 3649, 3681, 
    3712, 3741, 3770, 3797, 3823, 3849, 3872, 3895, 3917, 
    3937, 3956, 3974, 3991, 4006, 4020, 4033, 4045, 4056, 4065, 
    4073, 4080, 4086, 4090, 4093, 4095, 4096 };

  private FixedPoint()
  {
  }

  public static int toFixed(int normal)
  {
    // An integer becomes fixed point by a 12-bit shift: 3 becomes 12288. Values beyond about
    // ±524287 do not fit.
    return normal << 12;
  }

  public static int toInt(int fixedPointNumber)
  {
    if (fixedPointNumber >= 0)
    {
      // Adding or subtracting half (2048) before dividing rounds half away from zero: 6144 (1.5)
      // gives 2, and -6144 gives -2.
      fixedPointNumber += 2048;
    }
    else fixedPointNumber -= 2048;

    return fixedPointNumber / 4096;
  }

  public static int divide(int numerator, int denominator)
  {
    boolean negative = false;

    if (numerator < 0)
    {
      numerator = -numerator;
      negative = true;
    }


    // mod is how far the operands are scaled down so numerator << (12 - mod) stays in range; small
    // inputs use mod 0, as in divide(30, 1000) = 122880 / 1000 = 122.
    byte mod = 0;

    if (numerator > 413695)
    {
      mod = 3;
    }

    if (numerator > 4100095)
    {
      mod = 4;
    }

    if (numerator > 8257535)
    {
      mod = 6;
    }

    if (numerator > 32833535)
    {
      mod = 8;
    }

    if (numerator > 132120575)
    {
      mod = 10;
    }

    if (mod > 0)
    {
      // Because of precedence this is 2 << (mod - 1), which is 2 to the power mod, and it is added
      // to both operands before they are shifted.
      int round = 2 << mod - 1;
      numerator += round;
      denominator += round;
    }

    // The shifts bind after the subtraction, so the numerator moves left by 12 - mod and the
    // denominator right by mod. A denominator smaller than 2 to the power mod becomes 0 here, and
    // the division throws ArithmeticException.
    int v = (numerator << 12 - mod) / (denominator >> mod);

    if (negative)
    {
      return -v;
    }

    return v;
  }

  public static int multiply(int multiplicand, int multiplier)
  {
    boolean negative = false;
    int result = 0;
    byte mod = 0;



    // When either operand is a whole number, one plain multiply gives the result: multiply(81,
    // 204800) sees 204800 as 50.0 and returns 81 * 50 = 4050.
    if (0 == (multiplicand & 0xFFF))
    {
      return (multiplicand >> 12) * multiplier;
    }
    if (0 == (multiplier & 0xFFF))
    {
      return multiplicand * (multiplier >> 12);
    }
    if (((multiplicand < 0) && (multiplier > 0)) || ((multiplicand > 0) && (multiplier < 0)))
    {
      negative = true;
    }
    if (multiplicand < 0)
    {
      multiplicand = -multiplicand;
    }
    if (multiplier < 0)
    {
      multiplier = -multiplier;
    }

    if ((multiplicand > 413695) || (multiplier > 413695))
    {
      mod = 2;
    }

    if ((multiplicand > 4100095) || (multiplier > 4100095))
    {
      mod = 4;
    }

    if ((multiplicand > 41025535) || (multiplier > 41025535))
    {
      mod = 6;
    }

    if (mod > 0)
    {
      int round = 2 << mod - 1;
      multiplicand += round;
      multiplier += round;
    }

    // The product is built from the integer and fractional parts of each operand: integer times
    // integer shifted up, fraction times fraction shifted down, then the two cross terms, which
    // are scaled by mod to avoid overflow.
    result += (multiplicand >> 12) * (multiplier >> 12) << 12;
    result += ((multiplicand & 0xFFF) * (multiplier & 0xFFF) >> 12);
    result += ((multiplicand & 0xFFFFF000) >> mod) * ((multiplier & 0xFFF) >> mod) >> 12 - (mod << 1);
    result += ((multiplicand & 0xFFF) >> mod) * ((multiplier & 0xFFFFF000) >> mod) >> 12 - (mod << 1);

    // Both operands are non-negative at this point, so a negative sum means the 32-bit result
    // wrapped.
    if (result < 0)
    {
      throw new ArithmeticException("Overflow");
    }

    if (negative)
    {
      return -result;
    }

    return result;
  }

  public static int add(int a, int b)
  {
    return a + b;
  }
  public static int subtract(int a, int b) {
    return a - b;
  }
}
