/*
 * Keeps polygon vertices in parallel x and y arrays and tests whether a point is inside by ray
 * casting. The bounding box is built on the first containsPoint call with more than two points;
 * after that, add widens it as points arrive, and containsPoint uses it to reject far points
 * before counting edge crossings.
 */
package unnamed;

/**
 * A growable list of points.  The points are stored in two integer arrays
 * rather than a Point array, and the bounding rectangle is computed lazily.
 */
public final class PointList {

  /** * Underlying data structures. */
  private int count;
  private int[] xs = new int[4];
  private int[] ys = new int[4];

  /** * Bounding rectangle of the data. */
  private BoundsRect bounds;

  /**
   * Appends a point to the end of the array, resizing to fit if
   * necessary.
   */
  public final void add(final int x, final int y) {
    if ((count >= xs.length) || (count >= ys.length)) {
      // Grow to the next power of two, at least 4
      int l = count << 1;
      if (l < 4) {
        l = 4;
      } else {
        if ((l & (l - 1)) != 0) {
          l |= l >> 1;
          l |= l >> 2;
          l |= l >> 4;
          l |= l >> 8;
          l = l | l >> 16;
          l -= l >>> 1;
        }
      }

      xs = ArrayUtil.resize(xs, l);
      ys = ArrayUtil.resize(ys, l);
    }
    xs[count] = x;
    ys[count] = y;
    ++count;

    // Until containsPoint has built the bounds there is nothing to widen.
    if (bounds == null) {
      return;
    }

    // A point left of the box moves x to it and widens by the shift, otherwise width grows only
    // past the right edge; e.g. x 5 width 10 plus point x 2 gives x 2 width 13.
    if (x < bounds.x) {
      bounds.width += bounds.x - x;
      bounds.x = x;
    } else {
      bounds.width = Math.max(bounds.width,  x - bounds.x);
    }
    if (y < bounds.y) {
      bounds.height += bounds.y - y;
      bounds.y = y;
    } else {
      bounds.height = Math.max(bounds.height, y - bounds.y);
    }
  }

   //-------------------------------------------------------------------------
   /**
    * Checks to see if a point lies inside the polygon using the ray-casting
    * algorithm.
    */
   public final boolean containsPoint(final Point p) {
     boolean rv = false;

     int x = p.x;
     int y = p.y;

     // Fewer than three vertices enclose no area, so the result stays false.
     if (count > 2) {
       BoundsRect r;
       if (count == 0) {
         r = new BoundsRect();
       } else {
         if (bounds == null) {
           final int[] xs = this.xs;
           final int[] ys = this.ys;
           final int n = count;
           int xmin = Integer.MAX_VALUE;
           int ymin = Integer.MAX_VALUE;
           int xmax = Integer.MIN_VALUE;
           int ymax = Integer.MIN_VALUE;
           for (int ii = 0; ii < n; ii++) {
             final int x1 = xs[ii];
             xmin = Math.min(xmin, x1);
             xmax = Math.max(xmax, x1);
             final int y1 = ys[ii];
             ymin = Math.min(ymin, y1);
             ymax = Math.max(ymax, y1);
           }
           bounds = new BoundsRect(xmin, ymin, xmax - xmin, ymax - ymin);
         }
         r = new BoundsRect(bounds.x, bounds.y, bounds.width, bounds.height);
       }
       if (r.contains(x, y)) {
         final int[] xs = this.xs;
         final int[] ys = this.ys;
         final int n = this.count;
         int crossings = 0;
         // Each edge runs from the previous vertex (xlo, ylo) to the current one, starting with
         // the edge from the last vertex back to the first.
         int xlo = xs[n - 1];
         int ylo = ys[n - 1];
         for (int i = 0; i < n; i++) {
           final int xhi = xs[i];
           final int yhi = ys[i];

           // Horizontal edges add nothing; the ray runs right from the point, so an edge wholly at
           // or left of x is skipped, one wholly right counts if it spans y, and otherwise x is
           // compared with the edge at height y.
           if (yhi != ylo) {
             int xstart;
             if (xhi < xlo) {
               if (x >= xlo) {
                 xlo = xhi;
                 ylo = yhi;
                 continue;
               }
               xstart = xhi;
             } else {
               if (x >= xhi) {
                 xlo = xhi;
                 ylo = yhi;
                 continue;
               }
               xstart = xlo;
             }
             final double xintercept;

             if (yhi < ylo) {
               // The half-open range makes a vertex lying exactly on the ray count for only one of
               // its two edges when the path passes through it.
               if ((y >= yhi) && (y < ylo)) {
                 if (x < xstart) {
                   crossings++;
                 } else {
                   xintercept = x - xhi;
                   final double yintercept = y - yhi;
                   if (xintercept < (yintercept / (ylo - yhi)) * (xlo - xhi)) {
                     crossings++;
                   }
                 }
               }
             } else if ((y >= ylo) && (y < yhi)) {
               if (x < xstart) {
                 crossings++;
               } else {
                 xintercept = x - xlo;
                 final double yintercept = y - ylo;
                 if (xintercept <
                     (yintercept / (yhi - ylo)) * (xhi - xlo)) {
                   crossings++;
                 }
               }
             }

           }
           xlo = xhi;
           ylo = yhi;
         }
         // An odd number of crossings means inside.
         rv = (crossings & 0x1) != 0;
       }
     }
     return rv;
   }
 }
