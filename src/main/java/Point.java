/**
 * Holds a model coordinate (x, y, z) and a separate transformed coordinate (tx, ty, tz), which
 * Obj3d reads when averaging face depth and dumping faces. Each set of three is written only
 * through its own setters, so changing one set never updates the other.
 */
public class Point
{
  double x,y,z;
  double tx,ty,tz;

  Point()
  {
  }

  Point(double x, double y, double z)
  {
    set(x, y, z);
  }

  public void set(double x, double y, double z)
  {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public void setX(double x)
  {
    this.x = x;
  }

  public void setY(double y)
  {
    this.y = y;
  }

  public void setZ(double z)
  {
    this.z = z;
  }

  public double getX()
  {
    return x;
  }

  public double getY()
  {
    return y;
  }

  public double getZ()
  {
    return z;
  }

  // set values transformed by a3d matrix
  public void setTx(double x)
  {
    this.tx = x;
  }

  public void setTy(double y)
  {
    this.ty = y;
  }

  public void setTz(double z)
  {
    this.tz = z;
  }

  /**
   * Scales the model coordinate in place; tx stays as it was until it is set again.
   */
  public void scaleX(double x)
  {
    this.x *= x;
  }

  public void scaleY(double y)
  {
    this.y *= y;
  }

  public void scaleZ(double z)
  {
    this.z *= z;
  }

  // transformed coordinates
  public double getTx()
  {
    return tx;
  }

  public double getTy()
  {
    return ty;
  }

  public double getTz()
  {
    return tz;
  }

}
