/*
 * Holds a fixed public table of sixteen ints; the class cannot be instantiated.
 */
package unnamed;

public final class ByteTable
{
  public static final int[] VALUES = { 
    208, 196, 207, 235, 
    202, 194, 179, 201, 
    194, 237, 181, 189, 
    179, 201, 185, 166 };
  
  private ByteTable() {}
}
