public class Obj3d {

  public Point[] points;

  Point center;
  boolean enabled = true;

  // arrays
  final int initialPoints = 100;
  final int initialFaces = 100;
  final int capacityStep = 20;
  int pointCapacity;
  int pointCount;

  public Face[] faces;

  // state
  boolean transformed;
  boolean sorted;

  int zoom = 500;
  int distance;
  boolean twoSided;
  boolean hidden;
  private int[] scratchX;
  private int[] scratchY;

  int faceCapacity;
  int faceCount;
  public double minX, maxX;
  public double minY, maxY;
  public double minZ, maxZ;
  int[] sortOrder;

  Matrix3D matrix;


  /**
   * Default constructor: initialize defaults, allocate internal arrays
   */

  Obj3d()
  {
    // instantiate matrix stuff
    center = new Point();
    zoom = 10;
    distance = 1500;
    twoSided = false;
    hidden = false;
    center.setX(0.);
    center.setY(0.);
    center.setZ(0.);
    pointCount = 0;
    scratchX = new int[100];
    scratchY = new int[100];
    matrix = new Matrix3D();
  }

  void transform() {
    // Transforms at most once; the flag stays set afterwards, so later changes to points or the
    // matrix have no effect on the painted coordinates.
    if(transformed || pointCount <= 0)
      return;

    if(!transformed) {
      matrix.transform(points, pointCount);
      matrix.transform(center);

      transformed = true;
    }
  }

  public void setHidden(boolean b) {
    hidden = b;
  }

  public void setDepthSort(boolean b) {
    sorted = b;
  }

  public void setTwoSided(boolean b) {
    twoSided = b;
  }

  int getPointCount() {
    return pointCount;
  }

  Point getPoint(int i) {
    return points[i];
  }

  int getFaceCount() {
    return faceCount;
  }

  int addPoint(Point p) {
    // Grows by 200 one slot early, so at least one entry stays free; pointCapacity starts at zero,
    // so the first call allocates 200 slots.
    if(pointCount>=(pointCapacity-1) || points==null) {
      pointCapacity+=200;
      Point[] newPoints = new Point[pointCapacity];
      if(points!=null) {
        System.arraycopy(points, 0, newPoints, 0, pointCount);
        points = null;
      }
      points = newPoints;
    }
    points[pointCount] = p;
    pointCount++;
    // Returns the index of the new point, so with 3 points already stored the value is 3.
    return pointCount-1;
  }


  void addFace(Face f) {
    // A null face is still stored after the message, and later code that reads it would fail.
    if(f == null)
      System.out.println("Error: Null face added");

    // Grows by capacityStep, which is 20, and does so one slot before the array is full.
    if(faceCount>=(faceCapacity-1) || faces==null) {
      faceCapacity+=capacityStep;
      Face[] newFaces = new Face[faceCapacity];
      if(faces!=null) {
        System.arraycopy(faces, 0, newFaces, 0, faceCount);
        faces = null;
      }
      faces = newFaces;
    }
    faces[faceCount] = f;
    faceCount++;
  }


  /**
   * Store the index of each face in a sort order array, which is then
   * quicksorted based on distance.  The painting of the object
   * is then the execution of the face objects in that order.
   */

  void initSortOrder()
  {
    // The array is sized once from faceCount; faces added after that make this loop index past its
    // end.
    if(sortOrder==null) {
      sortOrder = new int[faceCount];
    }
    for(int i=0; i<faceCount; i++) {
      sortOrder[i] = i;
    }
  }

  void quickSort(int lo, int hi)
  {
    int i=lo, j=hi;
    // Sorts sortOrder in descending order of screenZ, so the faces with the largest average Z come
    // first and are painted first.
    double x = faces[sortOrder[(lo+hi)/2]].screenZ;

    do {
      // The bounds checks stop the scans from running outside lo..hi when every value matches the
      // pivot.
      while((faces[sortOrder[i]].screenZ>x) && (i<hi) )
        i++;
      while((x > faces[sortOrder[j]].screenZ) && (j>lo) )
        j--;

      if(i<=j) {
        int tmp=sortOrder[i];
        sortOrder[i] = sortOrder[j];
        sortOrder[j] = tmp;
        i++;
        j--;
      }
    } while(i<=j);
    if(lo<j) quickSort(lo,j);
    if(i<hi) quickSort(i,hi);
  }


  void computeBounds()
  {
    if(pointCount<=0)
      return;

    // Seeding with the first point keeps the bounds correct when all coordinates are negative or
    // all are positive.
    minX = points[0].getX();
    maxX = minX;
    minY = points[0].getY();
    maxY = minY;
    minZ = points[0].getZ();
    maxZ = minZ;

    for(int i=pointCount-1; i>=0; i--) {

      double x = points[i].getX();
      if(x<minX)
        minX = x;
      if(x>maxX)
        maxX = x;

      double y = points[i].getY();
      if(y<minY)
        minY = y;
      if(y>maxY)
        maxY = y;

      double z = points[i].getZ();
      if(z<minZ)
        minZ = z;
      if(z>maxZ)
        maxZ = z;
    }
  }

  public String dump()
  {
    Face f;
    String s="";
    float xyz[] = new float[3];

    // With no points the result is an empty string, even when faces exist.
    if((points==null) || (pointCount<=0)) {
      return(s);
    }
    for(int i=0; i<faceCount; i++) {
      f = faces[i];
      for(int j=0; j<f.getPointCount(); j++) {
        xyz[0] = (float)f.points[j].getTx();
        xyz[1] = (float)f.points[j].getTy();
        xyz[2] = (float)f.points[j].getTz();
        // Each face becomes one line of transformed x y z triples.
        s +=""+Float.toString(xyz[0]) + " " + Float.toString(xyz[1]) + " " + Float.toString(xyz[2]) + " ";
      }
      s += "\n";
    }
    return(s);
  }

  /**
   * Transform the points of this object and paint faces
   */

  void paint(Screen s)
  {
    if(points==null || pointCount<=0) {
      return;
    }

    transform();

    // Depth sorting is only needed for the vector path; pixel mode relies on the depth buffer
    // instead.
    if(!s.isPixelMode()) {
      // Compute string of new Z positions for faces
      for(int i=0; i<faceCount; i++) {
        Face f = faces[i];

        // Compute Z for each point of face, and add for average
        double sumZ = 0;
        for(int j=0; j<f.getPointCount(); j++) {
          sumZ += f.points[j].getTz();
        }
        // Average transformed Z over the face's points; a face with no points divides by zero
        // and gives NaN.
        f.screenZ = sumZ/f.getPointCount();

      }
      // Quicksort on Z value
      if(faceCount>0) quickSort(0,faceCount-1);
    }

    // Paint components according to Z order
    for(int i=0; i<faceCount; i++) {
      // Pixel mode still reads sortOrder, so it must be filled even though no sort happens in this
      // mode.
      int j = sortOrder[i];
      if(s.isPixelMode()) {
        faces[j].paint(s,false);
      }
      else {
        faces[j].paint(s,true);
      }
    }
  }
}
