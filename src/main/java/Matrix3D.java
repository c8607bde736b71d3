/**
 * 3D affine transform (a 3x3 part and an offset). Each call adds its step after the steps already
 * held, so the first call is the first to act on a point.
 */
public class Matrix3D
{
  /**
   * Row by row: x' = xx*x + xy*y + xz*z + xo, and likewise for y' and z'.
   */
  double xx, xy, xz, xo;
  double yx, yy, yz, yo;
  double zx, zy, zz, zo;

  Matrix3D()
  {
    reset();
  }

  public void reset()
  {
    xx = 1; xy = 0; xz = 0; xo = 0;
    yx = 0; yy = 1; yz = 0; yo = 0;
    zx = 0; zy = 0; zz = 1; zo = 0;
  }

  public void translate(double x, double y, double z)
  {
    // Only the offset changes, so the shift acts after every step already held.
    xo += x;
    yo += y;
    zo += z;
  }

  public void scale(double x, double y, double z)
  {
    // The offset is scaled too: translate(1,0,0) then scale(2,2,2) sends (1,0,0) to (4,0,0).
    xx *= x; xy *= x; xz *= x; xo *= x;
    yx *= y; yy *= y; yz *= y; yo *= y;
    zx *= z; zy *= z; zz *= z; zo *= z;
  }

  // rotations by an angle in degrees
  public void rotateX(double theta)
  {
    double c = Math.cos(Math.toRadians(theta));
    double s = Math.sin(Math.toRadians(theta));
    Matrix3D r = new Matrix3D();
    r.yy = c; r.yz = -s;
    r.zy = s; r.zz = c;
    multiply(r);
  }

  public void rotateY(double theta)
  {
    double c = Math.cos(Math.toRadians(theta));
    double s = Math.sin(Math.toRadians(theta));
    Matrix3D r = new Matrix3D();
    r.xx = c; r.xz = s;
    r.zx = -s; r.zz = c;
    multiply(r);
  }

  public void rotateZ(double theta)
  {
    double c = Math.cos(Math.toRadians(theta));
    double s = Math.sin(Math.toRadians(theta));
    Matrix3D r = new Matrix3D();
    // Turns +x towards +y: rotateZ(90) sends (1,0,0) to (0,1,0).
    r.xx = c; r.xy = -s;
    r.yx = s; r.yy = c;
    multiply(r);
  }

  /**
   * Adds m's transform after this one: the result is m applied to what this matrix gives.
   */
  public void multiply(Matrix3D m)
  {
    // Every new entry is built from the old ones before any is written; assigning in place would
    // feed half-updated values into the rest.
    double nxx = m.xx*xx + m.xy*yx + m.xz*zx;
    double nxy = m.xx*xy + m.xy*yy + m.xz*zy;
    double nxz = m.xx*xz + m.xy*yz + m.xz*zz;
    double nxo = m.xx*xo + m.xy*yo + m.xz*zo + m.xo;
    double nyx = m.yx*xx + m.yy*yx + m.yz*zx;
    double nyy = m.yx*xy + m.yy*yy + m.yz*zy;
    double nyz = m.yx*xz + m.yy*yz + m.yz*zz;
    double nyo = m.yx*xo + m.yy*yo + m.yz*zo + m.yo;
    double nzx = m.zx*xx + m.zy*yx + m.zz*zx;
    double nzy = m.zx*xy + m.zy*yy + m.zz*zy;
    double nzz = m.zx*xz + m.zy*yz + m.zz*zz;
    double nzo = m.zx*xo + m.zy*yo + m.zz*zo + m.zo;
    xx = nxx; xy = nxy; xz = nxz; xo = nxo;
    yx = nyx; yy = nyy; yz = nyz; yo = nyo;
    zx = nzx; zy = nzy; zz = nzz; zo = nzo;
  }

  public void transform(Point[] p, int n)
  {
    // Only the first n points are transformed.
    for(int i=0; i<n; i++) {
      transform(p[i]);
    }
  }

  public void transform(Point p)
  {
    double x = p.getX(), y = p.getY(), z = p.getZ();
    p.setTx(x*xx + y*xy + z*xz + xo);
    p.setTy(x*yx + y*yy + z*yz + yo);
    p.setTz(x*zx + y*zy + z*zz + zo);
  }

  public String toString()
  {
    return "[" + xx + ", " + xy + ", " + xz + ", " + xo + "]\n" +
           "[" + yx + ", " + yy + ", " + yz + ", " + yo + "]\n" +
           "[" + zx + ", " + zy + ", " + zz + ", " + zo + "]";
  }
}
