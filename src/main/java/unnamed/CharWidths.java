/*
 * Holds a fixed public table of 24 int values in a class that cannot be instantiated.
 */
package unnamed;

public final class CharWidths {

  public static final int[] WIDTHS = {
      0x000000c9, 0x000000cf, 0x000000b5, 0x000000db, 0x000000b1, 0x000000a3,
      0x000000d3, 0x000000d3, 0x000000c6, 0x000000bd, 0x000000b0, 0x000000b2,
      0x000000cf, 0x000000b2, 0x000000c0, 0x000000d6, 0x000000cd, 0x000000f2,
      0x000000ca, 0x000000c2, 0x000000cb, 0x000000b3, 0x000000d0, 0x000000c4
  };

  /**
   *
   * Suppress default constructor for noninstantiability.
   *
   */
  private CharWidths() {
    super();
  }
}
