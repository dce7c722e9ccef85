/*
 * Describes a line style for a Color: width, cap, join, optional dashes and spacing, with a
 * BrushSettings built once in the constructor and read through getBrush. The public constructors
 * use cap 3 and join 1 with no dashes. equals compares width, join, cap and owner by reference,
 * and compares dashes and spacing only when dashes are set. hashCode uses a subset of those
 * fields, so equal styles hash alike.
 */
package unnamed;

public final class Style
{
  int width;
  int join;
  int cap;
  int[] dashes;
  int spacing;
  Color owner;
  StyleListener listener;
  private BrushSettings brush;
  
  private Style(Color owner, int width, int cap, int join, int[] dashes, int spacing)
  {
    this.listener = null;
    this.brush = null;
    // A negative width is rejected before the brush is built.
    if (width < 0) {
      throw new IllegalArgumentException("negative width");
    }
    this.width = width;
    this.cap = cap;
    this.join = join;
    this.owner = owner;
    this.spacing = spacing;
    // Width is shifted left 16 bits for the brush, so width 2 becomes 131072. cap is passed for
    // both of the brush's cap arguments.
    this.brush = new BrushSettings(owner.palette, width << 16, cap, cap, join);
  }
  
  public Style(Color owner, int width)
  {
    this(owner, width, 3, 1, null, 0);
  }
  
  public Style(Color owner)
  {
    this(owner, 1, 3, 1, null, 0);
  }
  
  static BrushSettings getBrush(Style style)
  {
    return style.brush;
  }
  
  public final int hashCode()
  {
    // The int fields go through Float.floatToIntBits after widening, so width 1 hashes as the bits
    // of 1.0f. The owner colour is left out of the hash.
    int hash = Float.floatToIntBits(this.width);
    hash = hash * 31 + this.join;
    hash = hash * 31 + this.cap;
    if (this.dashes != null)
    {
      hash = hash * 31 + Float.floatToIntBits(this.spacing);
      for (int i = 0; i < this.dashes.length; i++) {
        hash = hash * 31 + Float.floatToIntBits(this.dashes[i]);
      }
    }
    return hash;
  }
  
  public final boolean equals(Object o)
  {
    if (!(o instanceof Style)) {
      return false;
    }
    Style s = (Style)o;
    if (this.width != s.width) {
      return false;
    }
    if (this.join != s.join) {
      return false;
    }
    if (this.cap != s.cap) {
      return false;
    }
    // The owner colours must be the same instance, not merely equal.
    if (this.owner != s.owner) {
      return false;
    }
    int[] as1;
    if ((as1 = this.dashes) != null)
    {
      if (this.spacing != s.spacing) {
        return false;
      }
      int[] as2 = s.dashes;
      // The same array reference skips the element loop; otherwise the lengths and every element
      // must match.
      if (as1 != as2)
      {
        if ((as1 == null) || (as2 == null)) {
          return false;
        }
        int i = as1.length;
        if (as2.length != i) {
          return false;
        }
        for (int i2 = 0; i2 < i; i2++) {
          if (as1[i2] != as2[i2]) {
            return false;
          }
        }
      }
    }
    else if (s.dashes != null)
    {
      return false;
    }
    return true;
  }
}
