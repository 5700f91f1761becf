/*
 * Holds two shared static Rect constants built from fixed numbers.
 */
package unnamed;

public final class Layouts 
{
  public static final Rect listArea    = new Rect(10, 90, 210, 210);
  public static final Rect buttonArea  = new Rect(55, 178, 130, 20);
}
