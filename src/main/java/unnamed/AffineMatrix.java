/*
 * Holds six int entries of a transform matrix, with 0x10000 as the unit value on the sx and sy
 * diagonal, as the default constructor and the singular case of invert show. Constructors start
 * from that identity, take all six values, or copy another matrix, all through setValues. equals
 * compares the six fields, toString formats each through FixedPointFormatter, and invert
 * overwrites this instance and returns it for chaining.
 */
package unnamed;

public final class AffineMatrix {
  public int sx = 0;
  public int sy = 0;
  public int rx = 0;
  public int ry = 0;
  public int tx = 0;
  public int ty = 0;

  static {
    new AffineMatrix(
        0x10000,
        0x10000,
        0, 0, 0, 0);
  }

  /**
   * Fields start at zero, so only the diagonal needs setting to get the identity.
   */
  public AffineMatrix() {
    sx = sy = 0x10000;
  }

  public AffineMatrix(int sx, int sy, int rx, int ry, int tx, int ty) {
    setValues(sx, sy, rx, ry, tx, ty);
  }

  /**
   * Copies the six int values, so later changes to either matrix leave the other untouched.
   */
  public AffineMatrix(final AffineMatrix matrix) {
    setValues(matrix.sx, matrix.sy, matrix.rx, matrix.ry, matrix.tx, matrix.ty);
  }

  private void setValues(int sx, int sy, int rx, int ry,
      int tx, int ty) {
    this.sx = sx;
    this.sy = sy;
    this.rx = rx;
    this.ry = ry;
    this.tx = tx;
    this.ty = ty;
  }

  /**
   * Equal only to another AffineMatrix with all six fields identical; null and other types fail
   * the instanceof test and give false.
   */
  public final boolean equals(final Object obj) {
    if (obj instanceof AffineMatrix) {
      final AffineMatrix other = (AffineMatrix) obj;
      if (other != null &&
          other.rx == rx &&
          other.ry == ry &&
          other.sx == sx &&
          other.sy == sy &&
          other.tx == tx &&
          other.ty == ty) {
        return true;
      }
    }
    return false;
  }

  public final int hashCode() {
    return rx << 24 + ry << 20 + sx << 16 + sy << 8 + tx << 4 + ty;
  }

  @Override
  public final String toString() {
    return (" ".concat(String
        .valueOf(String.valueOf("Matrix(sx,sy,rx,ry,tx,ty)=("))))
            .concat(String.valueOf(String.valueOf(new FixedPointFormatter(sx))))
            .concat(String.valueOf(String.valueOf(",")))
            .concat(
                String.valueOf(String.valueOf(new FixedPointFormatter(sy))))
            .concat(String.valueOf(String.valueOf(",")))
            .concat(
                String.valueOf(String.valueOf(new FixedPointFormatter(rx))))
            .concat(String.valueOf(String.valueOf(",")))
            .concat(
                String.valueOf(String.valueOf(new FixedPointFormatter(ry))))
            .concat(String.valueOf(String.valueOf(",")))
            .concat(
                String.valueOf(String.valueOf(new FixedPointFormatter(tx))))
            .concat(String.valueOf(String.valueOf(",")))
            .concat(
                String.valueOf(String.valueOf(new FixedPointFormatter(ty))))
            .concat(String.valueOf(String.valueOf(")")));
  }

  // Inverts this matrix in place; a singular matrix becomes the identity.
  public final AffineMatrix invert() {
    // The linear part's determinant, sx*sy - rx*ry, computed with FixedMath.mul; zero means there
    // is no inverse.
    int det = FixedMath.mul(sx, sy) - FixedMath.mul(rx, ry);
    if (det == 0) {
      setValues(0x10000, 0x10000, 0, 0, 0, 0);
    } else {
      int invSx = FixedMath.div(sy, det);
      int invSy = FixedMath.div(sx, det);
      int invRx = -FixedMath.div(rx, det);
      int invRy = -FixedMath.div(ry, det);
      // All six new entries are held in locals and written together by setValues, so no formula
      // reads a field that has already been replaced.
      int invTx = FixedMath.div(FixedMath.mul(ty, ry) - FixedMath.mul(tx, sy), det);
      int invTy = -FixedMath.div(FixedMath.mul(ty, sx) - FixedMath.mul(tx, rx), det);
      setValues(invSx, invSy, invRx, invRy, invTx, invTy);
    }
    return this;
  }
}
