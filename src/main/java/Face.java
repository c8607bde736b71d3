import java.awt.Color;
import java.awt.Graphics;
import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * One coloured polygon of a model, painted from its points' transformed coordinates.
 */
public class Face
{
  // shared by all faces
  static boolean perFaceCount;   // face lines carry their own vertex count
  static boolean edgesEnabled;   // draw the outline
  static boolean sortFaces;
  static boolean editMode;       // right clicks recolour and flip faces
  static boolean headlight;      // shade by how squarely a face turns to the viewer
  static boolean reverse;        // swap front and back
  static boolean culling = true; // skip faces turned away from the viewer
  static boolean numbers;        // write each face's number at its centre
  static Color defaultColor;

  /**
   * Holds up to the size given to allocate; only the first count entries are in use.
   */
  Point[] points;
  int count;
  int index;
  // the first three vertex numbers of the face
  int index1, index2, index3;
  Color color;
  // centre after the transform
  double screenX, screenY, screenZ;

  void reset()
  {
    count = 0;
  }

  void allocate(int n)
  {
    points = new Point[n];
    count = 0;
  }

  /**
   * Throws ArrayIndexOutOfBoundsException past the size given to allocate, and
   * NullPointerException before any allocate.
   */
  void addPoint(Point p)
  {
    points[count++] = p;
  }

  int getPointCount()
  {
    return count;
  }

  /**
   * Each entry must be 0 to 255, or the Color constructor throws IllegalArgumentException.
   */
  void setColor(int[] rgb)
  {
    color = new Color(rgb[0], rgb[1], rgb[2]);
  }

  void applyColor(Color c)
  {
    color = c;
  }

  void setIndex(int i)
  {
    index = i;
  }

  /**
   * Takes the line "n v1 v2 ..." and keeps its first three vertex numbers.
   */
  void setIndexList(String s)
  {
    // An empty line throws NoSuchElementException at the first nextToken; a non-number throws
    // NumberFormatException.
    StringTokenizer st = new StringTokenizer(s);
    int[] v = new int[3];
    st.nextToken(); // skip the count
    // Fewer than three numbers leave the missing ones 0; "4 9 10 11 12" keeps 9, 10 and 11.
    for(int i=0; i<3 && st.hasMoreTokens(); i++) {
      v[i] = Integer.parseInt(st.nextToken());
    }
    index1 = v[0];
    index2 = v[1];
    index3 = v[2];
  }

  String getColorDirective()
  {
    // Components become fractions of 255: 155 gives 0.60784316, 255 gives 1.0.
    return "RGBColor[" + color.getRed()/255f + ", " + color.getGreen()/255f + ", " +
           color.getBlue()/255f + "]";
  }

  void flip()
  {
    // Reversing the order negates the normal and so the sign of depth; with fewer than two points
    // nothing moves.
    for(int i=0, j=count-1; i<j; i++, j--) {
      Point p = points[i];
      points[i] = points[j];
      points[j] = p;
    }
  }

  /**
   * Normal of the transformed polygon (Newell's method), its length twice the polygon's area.
   */
  double[] normal()
  {
    double[] n = new double[3];
    // With no points the loop never runs, so the modulo never sees zero. The triangle (0,0),
    // (1,0), (1,1) at equal z gives n[2] = 1.
    for(int i=0; i<count; i++) {
      Point a = points[i], b = points[(i+1)%count];
      n[0] += (a.getTy()-b.getTy()) * (a.getTz()+b.getTz());
      n[1] += (a.getTz()-b.getTz()) * (a.getTx()+b.getTx());
      n[2] += (a.getTx()-b.getTx()) * (a.getTy()+b.getTy());
    }
    return n;
  }

  /**
   * Negative when the face turns towards the viewer; the sign swaps while reverse is on.
   */
  double depth()
  {
    // That triangle gives -1 here, so it is drawn; flipped, it gives +1.
    return reverse ? normal()[2] : -normal()[2];
  }

  /**
   * With vector the polygon is filled on the screen's Graphics, else into its pixel and depth
   * buffers.
   */
  void paint(Screen s, boolean vector)
  {
    int[] xs = new int[count];
    int[] ys = new int[count];
    // The centre is worked out before culling, so culled faces still get a current centre.
    screenX = screenY = screenZ = 0;
    for(int i=0; i<count; i++) {
      xs[i] = (int)Math.round(points[i].getTx());
      ys[i] = (int)Math.round(points[i].getTy());
      screenX += points[i].getTx() / count;
      screenY += points[i].getTy() / count;
      screenZ += points[i].getTz() / count;
    }
    // Depth 0, an edge-on face, is culled too.
    if(culling && depth() >= 0)
      return;

    double[] n = normal();
    Color c = color;
    if(headlight) {
      double len = Math.sqrt(n[0]*n[0] + n[1]*n[1] + n[2]*n[2]);
      // The cosine between the normal and the view axis: a face turned 30 degrees gets about
      // 0.866, so red 255 becomes 220. The absolute value shades back faces like front ones; a
      // zero normal paints black.
      double f = len > 0 ? Math.abs(n[2]) / len : 0;
      c = new Color((int)(c.getRed()*f), (int)(c.getGreen()*f), (int)(c.getBlue()*f));
    }

    Graphics g = s.getGraphics();
    if(vector) {
      g.setColor(c);
      g.fillPolygon(xs, ys, count);
      if(edgesEnabled) {
        g.setColor(Color.black);
        g.drawPolygon(xs, ys, count);
      }
    }
    else {
      fill(s, n, c.getRGB());
      if(edgesEnabled) {
        for(int i=0; i<count; i++) {
          line(s, points[i], points[(i+1)%count], Color.black.getRGB());
        }
      }
    }
    if(numbers) {
      g.setColor(Color.white);
      g.drawString(Integer.toString(index), (int)screenX, (int)screenY);
    }
  }

  /**
   * Fills the pixel rows inside the polygon, each pixel's depth taken from the face's plane.
   */
  void fill(Screen s, double[] n, int rgb)
  {
    // Depth divides by n[2], so an edge-on face has none to give.
    if(n[2] == 0)
      return; // edge-on
    Point p = points[0];
    // Every point of the plane satisfies n·p = d, so a pixel's depth is (d - n0*x - n1*y) / n2.
    double d = n[0]*p.getTx() + n[1]*p.getTy() + n[2]*p.getTz();
    double top = Double.MAX_VALUE, bottom = -Double.MAX_VALUE;
    for(int i=0; i<count; i++) {
      top = Math.min(top, points[i].getTy());
      bottom = Math.max(bottom, points[i].getTy());
    }
    double[] cross = new double[count];
    for(int y=Math.max(0, (int)Math.ceil(top)); y<=Math.min(s.height-1, bottom); y++) {
      int k = 0;
      for(int i=0; i<count; i++) {
        Point a = points[i], b = points[(i+1)%count];
        // An edge counts only when one end has y at most the row and the other more, so a shared
        // vertex counts once and a horizontal edge never reaches the division below.
        if((a.getTy() <= y) != (b.getTy() <= y))
          cross[k++] = a.getTx() + (y-a.getTy()) * (b.getTx()-a.getTx()) / (b.getTy()-a.getTy());
      }
      // Sorted crossings pair up left to right, each pair bounding one span inside.
      Arrays.sort(cross, 0, k);
      for(int j=0; j+1<k; j+=2) {
        for(int x=Math.max(0, (int)Math.ceil(cross[j])); x<=Math.min(s.width-1, cross[j+1]); x++) {
          s.plot(x + s.width*y, (d - n[0]*x - n[1]*y) / n[2], rgb);
        }
      }
    }
  }

  /**
   * Plots an edge just in front of the face it bounds.
   */
  void line(Screen s, Point a, Point b, int rgb)
  {
    double dx = b.getTx()-a.getTx(), dy = b.getTy()-a.getTy(), dz = b.getTz()-a.getTz();
    // One step per pixel along the longer axis, never zero steps: dx 10, dy 3 gives 11 steps and
    // 12 plotted points.
    int steps = (int)Math.max(Math.abs(dx), Math.abs(dy)) + 1;
    for(int i=0; i<=steps; i++) {
      int x = (int)Math.round(a.getTx() + dx*i/steps);
      int y = (int)Math.round(a.getTy() + dy*i/steps);
      if(x >= 0 && y >= 0 && x < s.width && y < s.height)
        s.plot(x + s.width*y, a.getTz() + dz*i/steps - 1, rgb);
    }
  }
}
