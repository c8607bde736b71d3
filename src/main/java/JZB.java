/*
 * Loads a polygon model from a text file of vertex and face blocks, draws it rotated inside a
 * frame, and writes the view or the model out in several formats. main builds the frame and writes
 * a fallback model when no path is given. It then builds the panel, which calls init and creates
 * the JZBC controller, and calls loadModel, which parses the file through readModel, derives the
 * scale from the model bounds and creates the Screen. Mouse drags multiply increments into the
 * static rotation matrix, and paint rebuilds the model matrix from that rotation, the bounds and
 * the scale on every call. The painted flag, cleared by a drag and set by markPainted at the end
 * of a model paint, limits drags to one pending repaint. The image exports read whichever Screen
 * image pixelMode selects, while the model exports walk the points and faces directly.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.PixelGrabber;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

//***************************************
// JZB
// 3d visualization applet
//***************************************

public class JZB extends Applet
                 implements MouseMotionListener, MouseListener, FocusListener, KeyListener {

    // fields

    Obj3d model;
    /**
     * Cleared by a drag that requests a repaint and set again by markPainted after a model is
     * drawn, so further drags only update the rotation until that paint has run.
     */
    boolean painted;
    /**
     * Set only after readModel has parsed the last block; paint draws nothing while this is false
     * and no error message is set.
     */
    boolean loaded = false;

    boolean extraFlag = false;

    String filePath;
    String errorMessage;
    String baseDir;

    /**
     * Derived in loadModel from the model's largest extent times zoom; paint turns it into the
     * pixel scale factor for the current panel width.
     */
    double scale;
    double zoom;
    /**
     * rotation holds the accumulated view rotation that paint applies; delta is rebuilt on each
     * drag event and multiplied into it. Both are static, shared by all instances and recreated by
     * init.
     */
    static Matrix3D rotation, delta;
    int lastX, lastY;

    /**
     * Drawing target, replaced by loadModel and resetScreen at the panel's current size; static so
     * setBackgroundColor can reach it.
     */
    static Screen screen;

    /**
     * Set true in init and passed to every Screen this class creates.
     */
    boolean buffered;
    static Color background = Color.black;
    /**
     * Color a single right click applies to a face in edit mode; copied from the controller's scol
     * when the panel is built.
     */
    static Color faceColor;
    /**
     * Initial frame size used by main.
     */
    static int width = 450;
    static int height = 450;

    Font boldFont = new Font("Dialog", Font.BOLD, 12);
    Font plainFont = new Font("Dialog", Font.PLAIN, 12);
    Font smallFont = new Font("Dialog", Font.PLAIN, 10);

    /**
     * Created in the constructor; static so main can show it once construction is done.
     */
    static JZBC controller;

    JFrame frame;

    /**
     * Fixed text saveNb writes before the face list; its last line opens the jzbout definition
     * that the polygons fill.
     */
    String notebookHeader = "(***********************************************************************\n" +
      "      Mathematica Notebook created by JZB,(c)A.Sample,B.Person,1999     \n" +
      "***********************************************************************)\n" +
      "                                                                        \n" +
      "(*NotebookFileLineBreakTest                                             \n" +
      "NotebookFileLineBreakTest*)                                             \n" +
      "(*NotebookOptionsPosition[    310686,       5659]*)                     \n" +
      "(*NotebookOutlinePosition[    311338,       5682]*)                     \n" +
      "(*  CellTagsIndexPosition[    311294,       5678]*)                     \n" +
      "(*WindowFrame->Normal*)                                                 \n" +
      "                                                                        \n" +
      "Notebook[{                                                              \n" +
      "Cell[BoxData[{                                                          \n" +
      " \\(jzbout := {                                                         \n";

    /**
     * Closes the jzbout list opened by the header and adds three Show commands viewing the
     * polygons from points on the negative z axis, the last with one light source; saveNb writes
     * it after the faces.
     */
    String notebookFooter = " \\(Show[\\ \\ Graphics3D[{EdgeForm[], \\ jzbout}], \\ ViewPoint\\  -> \\ {0, " +
      "\\ 0, \\ \\(-10\\)}, \\ Lighting\\  -> \\ False, \\ Boxed\\  -> \\ False\\ ]\\),\n" +
      " \\(Show[\\ \\ Graphics3D[{EdgeForm[], \\ jzbout}], \\ ViewPoint\\  -> \\ {0, \\" +
      " 0, \\ \\(-2\\)}, \\ Boxed\\  -> \\ False\\ ]\\),\n" +
      " \\(Show[\\ \\ Graphics3D[{EdgeForm[], \\ jzbout}], \\ ViewPoint\\  -> \\ {" +
      "0, \\ 0, \\ \\(-2\\)}, \\ LightSources\\  -> \\ {{{\\(-50\\), 50, 50}," +
      " \\ GrayLevel[1.0]}}, \\  Boxed\\  -> \\ False\\ ]\\n\\n\\n\\)}], \"Input\"]\n" +
      "},                                                                           \n" +
      "FrontEndVersion->\"Microsoft Windows 3.0\",                                  \n" +
      "ScreenRectangle->{{0, 1280}, {0, 996}},                                      \n" +
      "WindowSize->{1081, 740},                                                     \n" +
      "WindowMargins->{{80, Automatic}, {73, Automatic}}                            \n" +
      "]                                                                            \n" +
      "                                                                             \n" +
      "(***********************************************************************     \n" +
      "Cached data follows.  If you edit this Notebook file directly, not using     \n" +
      "Mathematica, you must remove the line containing CacheID at the top of       \n" +
      "the file.  The cache data will then be recreated when you save this file     \n" +
      "from within Mathematica.                                                     \n" +
      "***********************************************************************)     \n" +
      "                                                                             \n" +
      "(*CellTagsOutline                                                            \n" +
      "CellTagsIndex->{}                                                            \n" +
      "*)                                                                           \n" +
      "                                                                             \n" +
      "(*CellTagsIndex                                                              \n" +
      "CellTagsIndex->{}                                                            \n" +
      "*)                                                                           \n" +
      "                                                                             \n" +
      "(*NotebookFileOutline                                                        \n" +
      "Notebook[{                                                                   \n" +
      "Cell[1709, 49, 308973, 5608, 28250, \"Input\"]                               \n" +
      "}                                                                            \n" +
      "]                                                                            \n" +
      "*)                                                                           \n" +
      "                                                                             \n" +
      "(***********************************************************************     \n" +
      "End of Mathematica Notebook file.                                            \n" +
      "***********************************************************************)     \n";


    // methods

    public JZB(JFrame frame, String filePath, String baseDir) {
        this.frame = frame;
        // init sets filePath to null, so the path and base directory can only be stored after it
        // runs.
        init();
        this.filePath = filePath;
        this.baseDir = baseDir;
        // The controller receives the path and base directory, so it must be built after both
        // fields are set; faceColor is read from it afterwards.
        controller = new JZBC(this, this.filePath, this.baseDir);
        faceColor = controller.scol;
    }

    public void loadModel(String l) {
        // Both matrices are reset so the new model starts from the unrotated view, and a fresh
        // Obj3d drops the points and faces of any earlier file.
        filePath = l; rotation.reset(); delta.reset();
        try {
            model = new Obj3d();
            // readModel catches only I/O errors; number and token errors from malformed lines come
            // up to the catch below, which drops the model and keeps the message.
            readModel(filePath);

            model.computeBounds();
            double dx = model.maxX - model.minX;
            double dy = model.maxY - model.minY;
            double dz = model.maxZ - model.minZ;
            double maxdim = dx;
            if (dy > maxdim) maxdim = dy;
            if (dz > maxdim) maxdim = dz;
            // The largest of the three extents maps to 250 units, then is cut to seven tenths. For
            // a model 2 units across, sx = sy = 125 and sz = 87.5, so scale is 87.5 at zoom 1. A
            // model with zero extent on every axis gives maxdim 0 and an infinite scale.
            double sx = 250.0/maxdim;
            double sy = 250.0/maxdim;
            double sz = (7.0f/10.0f) * (sx < sy ? sx : sy);  // make sure whole model fits on screen
            scale = sz*zoom;

            // The Screen is sized to the panel as it is now, matching the area paint fills.
            screen = new Screen(this, size().width, size().height, buffered);
            screen.setBackground(background);
        } catch (Exception e) {
            // With model null and errorMessage set, paint shows the error text instead of a model.
            model = null; errorMessage = e.toString();
        }
        repaint();
    }

    public void resetScreen() {
        // Recreates the drawing target at the current panel size and background, leaving the model
        // and rotation as they are.
        screen = new Screen(this, size().width, size().height, buffered);
        screen.setBackground(background);
        repaint();
    }

    private synchronized void markPainted() {
        // notifyAll needs this object's monitor, hence synchronized; it wakes any thread waiting
        // on this panel.
        painted = true;
        notifyAll();
    }

    public static void setBackgroundColor(Color bg) {
      // Stored for Screens created later and passed to the current one, so screen must already
      // exist when this is called.
      background = bg;
      screen.setBackground(bg, true);
    }

    public static void resetRotation() {
      rotation.reset();
    }

    /**
     * Parses one or more blocks, each made of a line containing vert, vertex lines of three
     * numbers, a line containing face with optional nvertex and color settings, face lines, and a
     * line containing end. Parsing stops at the first line after an end line that lacks vert, or
     * at end of file.
     */
    public void readModel(String modelPath) {
        int k=0;
        int nPerFace = 0;
        int voffset = 0;
        String line;

        int[] rgb = new int[3];
        boolean facecolor = false;

        // Switched off below when a face header supplies nvertex.
        Face.perFaceCount = true; // initialize for obj file support

        // Uses frame, so the panel must have been built with a frame before any model is read.
        frame.setTitle("JZB - "+modelPath);

        // The stream is closed when the try block ends, whether parsing completes or throws.
        try (InputStream ioin = new BufferedInputStream(new FileInputStream(modelPath))) {
          BufferedReader reader = new BufferedReader(new InputStreamReader(ioin));


          // Read in vertex list
          while (((line = reader.readLine()) != null) && (line.indexOf("vert") != -1)) {

            k++;  // increment set number
            // Every line before the one containing face must hold at least three numbers; extra
            // tokens on a vertex line are ignored.
            while (((line = reader.readLine()).indexOf("face") == -1)) {
              StringTokenizer st = new StringTokenizer(line);
              double coord[] = new double[3];
              for(int i=0; i<3; i++) { // read in vertex coordinates
                coord[i] = Double.parseDouble(st.nextToken());
              }
              model.addPoint(new Point(coord[0],coord[1],coord[2]));
            }

            if ((line.indexOf("nvertex") != -1) || (line.indexOf("color") != -1)) {
              StringTokenizer st = new StringTokenizer(line);
              // For the header face nvertex 4 color 255 0 0 there are seven tokens, so token holds
              // the six after face.
              int tokens = st.countTokens() - 1; // "-1" because we're skipping "face"
              String token[] = new String[tokens];
              int t = 0;

              st.nextToken(); // skip "face"

              while (st.hasMoreTokens()) {
                token[t++] = st.nextToken();
              }

              // Stops one short of the end because each keyword reads the token after it. Tracing
              // the header above: i = 0 sets nPerFace to 4, and i = 2 reads 255 0 0 as the layer
              // color.
              for (int i=0; i<tokens-1; i++) {
                if ((token[i].indexOf("nvertex")) != -1) {
                  nPerFace = Integer.parseInt(token[i+1]); // Set number of vertices per face for entire layer
                  Face.perFaceCount = false;
                }
                if (token[i].indexOf("color") != -1) {
                  for(int j=0; j<3; j++) {
                    rgb[j] = Integer.parseInt(token[i+1+j]);
                  }
                  facecolor = true;
                }
              }

            }

            // Read in face information
            Face f = null;
            // Each line up to the one containing end describes one face.
            while ((line = reader.readLine()).indexOf("end") == -1) {
              f = new Face();
              f.reset();
              StringTokenizer st = new StringTokenizer(line);
              int n; // number of points
              // nPerFace stays 0 unless a header set it, and once set it carries over into later
              // blocks.
              if (nPerFace==0) { // Grab number of vertices per face for each face
                n = Integer.parseInt(st.nextToken());
              }
              else { // Grab number of vertices per face from entire layer
                n = nPerFace;
              }
              // Holds the count followed by the model-wide vertex indices, for example 4 0 1 2 3
              // for the first face of the fallback model.
              String fileLine = "" + Integer.toString(n) + " "; // Add number of points to fit Mathematica
              f.allocate(n);
              for(int j=0;j<n;j++) {
                // voffset turns block-local indices into model-wide ones, so index 0 in the second
                // block names the first point read in that block.
                int vertexNum = Integer.parseInt(st.nextToken()) + voffset;
                f.addPoint(model.getPoint(vertexNum));
                fileLine = fileLine + Integer.toString(vertexNum) + " "; // Add vertex reference numbers for full IndexList
              }
              // A face naming its own color reads the three numbers after the skipped token, which
              // must directly follow the vertex indices.
              if (line.indexOf("color") != -1) {
                st.nextToken(); // skip "color"
                for (int i=0; i<3; i++) {
                  rgb[i] = Integer.parseInt(st.nextToken());
                }
                facecolor=true;
              }
              // Without any color seen yet, the three tokens after the indices are the RGB values.
              // facecolor stays true for the rest of the file once set, so later faces without a
              // color keep the last rgb values.
              if (!facecolor) {
                for (int i=0; i<3; i++) {
                  rgb[i] = Integer.parseInt(st.nextToken());
                }
              }
              f.setColor(rgb);
              // Face indices start at 1: the first face added gets 1.
              f.setIndex(model.getFaceCount()+1);
              f.setIndexList(fileLine);
              model.addFace(f);
            }

            // Points of the next block are numbered from here.
            voffset = model.getPointCount();
          }

          model.distance = 500;
          model.transformed = false;
          model.initSortOrder();
          // Reached only after the final block; an I/O error caught below leaves loaded false.
          loaded = true;
          Face.defaultColor = new Color(222,222,222);
        }
        catch (EOFException e) { System.out.println("EOF error!\n"); }
        catch (FileNotFoundException e) { System.out.println("file not found\n"); }
        catch (IOException e) { System.out.println("I/O error!\n"); }
    }

    void showWrittenMessage(String fname)
    {
      // The dialog is parented to a newly created frame rather than the main one.
      JOptionPane.showMessageDialog(new JFrame(), "wrote "+fname, "finished export",
                                    JOptionPane.PLAIN_MESSAGE);
    }

    void showFailedMessage(Exception e)
    {
      // Shows the exception text in an error dialog over the main frame.
      JOptionPane.showMessageDialog(frame, e.toString(), "export failed",
                                    JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Appends .gif to the base name; if the file cannot be opened the error is shown and nothing
     * is written.
     */
    public void saveGif(String fname) {

        FileOutputStream foutg = null;
        fname = fname + ".gif";
        try {
          foutg = new FileOutputStream(fname);
        } catch (Exception e){ showFailedMessage(e); return; }

        ImageEncoder encoder = null;

        try {
          // The export reads whichever of the two screen images Screen.pixelMode currently
          // selects.
          if (Screen.pixelMode)
            encoder = new GifEncoder(screen.pixelImage.getSource(), foutg);
          else
            encoder = new GifEncoder(screen.image.getSource(), foutg);
          // I/O errors during encoding are printed to standard error.
          encoder.encode();
        } catch(java.io.IOException ioe) {
          System.err.println(ioe.toString());
        }

        showWrittenMessage(fname);

    }


    /**
     * Follows the same flow as saveGif, choosing the image by Screen.pixelMode and writing it as
     * .jpg.
     */
    public void saveJpg(String fname) {

        FileOutputStream foutj = null;
        fname = fname + ".jpg";
        try {
          foutj = new FileOutputStream(fname);
        } catch (Exception e){ showFailedMessage(e); return; }
        JpegEncoder encoderj;
        if (Screen.pixelMode)
          encoderj = new JpegEncoder(screen.pixelImage, 80, foutj);
        else
          encoderj = new JpegEncoder(screen.image, 80, foutj);

        encoderj.Compress();

        showWrittenMessage(fname);
    }


    public void savePs(String fname) {

        fname = fname + ".ps";

        // One int per pixel of the panel, filled row by row with width pixels per row.
        int pixels[] = new int[size().width *size().height];

        PixelGrabber g;

        if (Screen.pixelMode) {
          g = new PixelGrabber(screen.pixelImage, 0, 0, size().width, size().height,
                             pixels, 0, size().width);
        }
        else {
          g = new PixelGrabber(screen.image, 0, 0, size().width, size().height,
                             pixels, 0, size().width);
        }

        // A failed or interrupted grab is ignored, leaving any unfilled entries at zero.
        try {g.grabPixels(); } catch (Exception e) { }

        try {
          // Write failures arrive as UncheckedIOException and are reported through their
          // underlying IOException.
          new PSoutput().writeImage(fname, pixels, size().width, size().height, 2);
        } catch (UncheckedIOException e) { showFailedMessage(e.getCause()); return; }

        showWrittenMessage(fname);
    }


    /**
     * Writes a vertices/faces/end layout whose header lines contain the words readModel looks for.
     * Each face line carries the face's count and its three index fields.
     */
    public void saveIfl(String fname) {

        fname = fname + ".ifl";
        OutputStream bos = null;

        // A model without points writes nothing and shows no message.
        if ((model.points == null)  || (model.pointCount <= 0))
            return;

        try {
          bos = new BufferedOutputStream(new FileOutputStream(fname));
        } catch (Exception e) { showFailedMessage(e); return; }
        PrintStream p = new PrintStream(bos);

        p.println("vertices     %" + Integer.toString(model.pointCount));
        for (int i=0; i<model.pointCount; i++) {
          Point v = model.getPoint(i);
          // Coordinates are narrowed to float before printing.
          float x = (float)(v.getX());
          float y = (float)(v.getY());
          float z = (float)(v.getZ());
          p.println(Float.toString(x) + " " + Float.toString(y) + " " + Float.toString(z));
        }

        p.println("faces        %" + Integer.toString(model.getFaceCount()));
        for (int i=0; i<model.getFaceCount(); i++) {
          Face f = model.faces[i];
          p.println(f.count + " " + f.index1 + " " + f.index2 + " " + f.index3);
        }

        p.println("end");

        try {
          // Closing the buffered stream flushes what the PrintStream passed to it; close errors
          // are ignored.
          bos.close();
          } catch (IOException e) { }

        showWrittenMessage(fname);
    }

    /**
     * Returns the index of a front-facing face (negative depth) whose screen position lies within
     * 25 pixels of (x, y), or -1 when none qualifies.
     */
    int findFaceAt(int x, int y) {
      double distance;
      double bestdist = 99999.0; // finds closest face
      double bestZ = 99999.0;    // in case of equal distances, finds face closest to viewer

      double zx, zy;
      int indx = -1;

      for (int i=0; i<model.getFaceCount(); i++) {
        if (model.faces[i].depth() < 0) {

          zx = model.faces[i].screenX;
          zy = model.faces[i].screenY;

          double zz = model.faces[i].screenZ;

          distance = Math.sqrt((x-zx)*(x-zx)+(y-zy)*(y-zy));
          double defaultProximity = 25;

          if (distance < defaultProximity) { // initial check for proximity
            // A candidate replaces the best only if it is both nearer on screen and no deeper in
            // screenZ. After a face 8 pixels away at z 12, one 5 pixels away at z 10 wins, but one
            // 3 pixels away at z 15 does not.
            if ((distance < bestdist) && (zz <= bestZ)) { //find closest
              bestdist = distance;
          bestZ = zz;
          indx = i;
            }
          }
        }
      }

      return indx ;
    }

    // This method is for writing out a default new model. The short OBJ file is
    // quoted as a string, then passed to a temporary file and read in to JZB
    static void writeDefaultModel() {

      String startModel;

      // Twelve vertices and six four-sided faces, each followed by the same vertices in reverse
      // order with a lower RGB value; every face line ends with its RGB, as readModel expects when
      // no color keyword is given.
      startModel= "vertices    (just a start up model) \n" +
"0 0 -0.2                            \n" +
"1 0 -0.2                            \n" +
"1 1 -0.2                            \n" +
"0 1 -0.2                            \n" +
"0 0 0.2                             \n" +
"1 0 0.2                             \n" +
"1 1 0.2                             \n" +
"0 1 0.2                             \n" +
"-1 0.5 -0.5                         \n" +
"2 0.5 -0.5                          \n" +
"2 0.5 0.5                           \n" +
"-1 0.5 0.5                          \n" +
"face                                \n" +
"4 0 1 2 3  255 0 0                  \n" +
"4 3 2 1 0  155 0 0                  \n" +
"4 4 5 6 7  0 255 0                  \n" +
"4 7 6 5 4  0 155 0                  \n" +
"4 8 9 10 11  0 0 255                \n" +
"4 11 10 9 8  0 0 155                \n" +
"end                                 \n";

      OutputStream bos = null;
      // Written to ooo in the working directory, which main then loads; deleteOnExit removes it
      // when the JVM exits normally.
      File defaultModel = new File("ooo");
      defaultModel.deleteOnExit();

      try {
        // If the file cannot be created the method returns without any message.
        bos = new BufferedOutputStream(new FileOutputStream(defaultModel));
      } catch (Exception e) { return; }
      PrintStream p = new PrintStream(bos);
      p.println(startModel);

      try {
        bos.close();
      } catch (IOException e) { }
    }

    /**
     * Writes the header, one colored polygon per face built from its vertex coordinates, then the
     * footer, forming the single list the header assigns and the footer displays.
     */
    public void saveNb(String fname) {

      fname = fname + ".nb";
      OutputStream bos = null;

      // A model without points writes nothing and shows no message.
      if ((model.points == null)  || (model.pointCount <= 0))
          return;

      try {
          bos = new BufferedOutputStream(new FileOutputStream(fname));
      } catch (Exception e) { showFailedMessage(e); return; }
      PrintStream p = new PrintStream(bos);

      float vertices[] = new float[3];
      Face f;
      int fcount;

      p.println(notebookHeader);

      for (int i=0; i<model.getFaceCount(); i++) {
          f = model.faces[i];
          fcount = f.getPointCount();
          p.print("\\n{" + f.getColorDirective() + ",\\ \\ Polygon[{");

          for (int j=0; j<fcount; j++) {
            vertices[0] = (float)(f.points[j].getX());
            vertices[1] = (float)(f.points[j].getY());
            vertices[2] = (float)(f.points[j].getZ());
            p.print("{"+Float.toString(vertices[0])+", \\ " +
                       Float.toString(vertices[1])+", \\ " +
                       Float.toString(vertices[2])+"}");
            // Separators go between vertices and between faces but not after the last one, so a
            // three-point face prints {a}, {b}, {c} before its closing brackets.
            if (j == fcount-1)
              p.print(" \\ ");
            else
              p.print(", \\ ");
          }

          if (i == model.getFaceCount()-1) {
              p.println("}]} \\ "); // enough faces, no comma
          }
          else {
            p.println("}]}, \\ ");
          }
      }

      // Closes the jzbout list before the footer adds the display commands.
      p.println("\\n}\\n" + "\\)," );
      p.println(notebookFooter);

      try {
        bos.close();
        } catch (IOException e) { }

        showWrittenMessage(fname);
    }

    public void focusGained(FocusEvent e) { }

    public void focusLost(FocusEvent e) {}

    /**
     * Called from the constructor; registers this panel as its own mouse, key and focus listener
     * and recreates the shared rotation matrices.
     */
    public void init() {
        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);
        addFocusListener(this);
        // Starts true so the first drag can request a repaint.
        painted = true;
        zoom = 1.0;
        rotation = new Matrix3D();
        delta = new Matrix3D();

        // use off-screen image
        buffered = true;

        filePath = null;

        rotation.rotateY(0.0);
        rotation.rotateX(0.0);
        rotation.rotateZ(0.0);

        // Keeps each side of the current size when it exceeds 20 pixels and otherwise uses 400, so
        // an unsized new panel becomes 400 by 400.
        resize(size().width>20 ? size().width:400, size().height>20 ? size().height:400);
        Face.edgesEnabled = true;

    }

    public void keyPressed(KeyEvent e) {
      if (e.getKeyCode() == KeyEvent.VK_SPACE) {
          // getLocationOnScreen requires the panel to be showing on screen.
          controller.showAt(getLocationOnScreen().x,getLocationOnScreen().y);
        }
    }

    public void keyReleased(KeyEvent e) {}

    public void keyTyped(KeyEvent e) {}

    public static void main(String[] args) {

      JFrame frame = new JFrame();
      frame.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          System.exit(0);
        }
      });

      String fname = null;
      // With no argument the fallback model is written to ooo and that name is loaded instead.
      if (args.length > 0) { // accept OBJ at command line
        fname=args[0];
      }
      else { // create default new model, not needed for "open from menu"
        fname = "ooo";
        writeDefaultModel();
      }

      // An empty File resolves to the current working directory, so baseDir is that directory plus
      // a trailing separator.
      File f = new File("");
      String programFileNm = f.getAbsolutePath();
      String baseDir = programFileNm + File.separator; // full path of the working directory
      frame.setSize(width,height);
      frame.setTitle("JZB");
      // Building the panel assigns the static controller that the showAt call below uses.
      JZB applet = new JZB(frame, fname, baseDir);
      frame.getContentPane().add("Center", applet);
      frame.setLocationRelativeTo(null);
      frame.show();
      controller.showAt(frame.getX(), frame.getY());
      // loadModel reads the panel size for the new Screen, so it runs after the frame is shown.
      applet.loadModel(fname);

    }

    public void mouseClicked(MouseEvent evt) {

    }

    public void mouseDragged(MouseEvent evt) {
        requestFocus();
        int x = evt.getX();
        int y = evt.getY();

        // right mouse button
        if (SwingUtilities.isRightMouseButton(evt))  {
            // constrain rotation to the Z axis
            delta.reset();
            // Vertical and horizontal motion both feed the single Z angle, each scaled so a drag
            // across the full width adds 360. Moving 45 pixels up and 45 left on a 450-pixel panel
            // gives 36 + 36 = 72.
            double thetaZ = (lastY-y)*360f/size().width + (lastX-x)*360f/size().width;

            delta.rotateZ(thetaZ);
            rotation.multiply(delta);

            // Only one repaint is requested until paint finishes; later drags still change the
            // rotation, which the next paint shows.
            if (painted) {
                painted = false;
                repaint();
            }

            // The next event measures its motion from this point.
            lastX = x;
            lastY = y;
        }
        else {
            // default behavior -- calls everything that's not the right button
            delta.reset();
            // Vertical motion turns about X scaled by the height, horizontal motion about Y scaled
            // by the width; a 45-pixel move on a 450-pixel panel gives 36.
            double thetaX = (lastY - y) * 360f / size().height;
            double thetaY = (lastX - x) * 360f / size().width;

            delta.rotateX(thetaX);
            delta.rotateY(thetaY);
            rotation.multiply(delta);

            if (painted) {
                painted = false;
                repaint();
            }

            lastX = x;
            lastY = y;
        }
    }

    public void mouseEntered(MouseEvent evt) {

    }

    public void mouseExited(MouseEvent evt) {

    }

    public void mouseMoved(MouseEvent evt) {

    }

    public void mousePressed(MouseEvent evt) {
        requestFocus();
        // Recorded so the next drag measures its motion from the press point.
        lastX = evt.getX();
        lastY = evt.getY();
        // A triple click switches between pixel (z-buffer) and vector painting, and sets
        // Face.sortFaces: on with the right button, off without it.
        if (evt.getClickCount() == 3) {
          screen.togglePixelMode();
          controller.setZbufferState(Screen.pixelMode);
          if (SwingUtilities.isRightMouseButton(evt))
            Face.sortFaces = true;
          else
            Face.sortFaces = false;
          repaint();
        }
        else if (Face.editMode && SwingUtilities.isRightMouseButton(evt) && evt.getClickCount() == 1) {

          int indx = findFaceAt(lastX, lastY);

          if (indx >= 0)
            model.faces[indx].applyColor(faceColor);
          repaint();

        }
        else if (Face.editMode && SwingUtilities.isRightMouseButton(evt) && evt.getClickCount() == 2) {

          int indx = findFaceAt(lastX, lastY);
          if (indx >= 0)
            model.faces[indx].flip();
          repaint();

        }
    }

    public void mouseReleased(MouseEvent evt) {

    }

    public void paint(Graphics g) {
        if (!loaded && errorMessage == null) return;

        if (model != null) {

            // Transform model
            model.matrix.reset();
            // The transform is rebuilt from scratch each call: center the bounding box at the
            // origin, apply the accumulated rotation, scale, then move to the panel center.
            model.matrix.translate(-(model.minX + model.maxX) / 2,
                                      -(model.minY + model.maxY) / 2,
                                      -(model.minZ + model.maxZ) / 2);
            model.matrix.multiply(rotation);
            // Grows with panel width: a scale of 87.5 on a 400-pixel panel gives (int)(87.5 * 400
            // / 200) = 175.
            int howBig = (int)(scale*(size().width)/200);
            model.matrix.scale(howBig,howBig,howBig);
            model.matrix.translate(size().width/2, size().height/2, 400f);
            model.transformed = false;

            // Paint model
            if (screen.getImage() != null) {
                Graphics gs = screen.getGraphics();
                gs.setColor(background);
                gs.fillRect(0,0,size().width, size().height);
                gs.setColor(Color.gray);
                gs.drawString(Integer.toString(model.getFaceCount()) + " faces", 10, size().height-15);
                screen.clearBuffers();
                model.setDepthSort(false);
                model.paint(screen);
                screen.paint(g);
            }
            else {
                model.paint(screen);
            }
            // Only a model paint sets painted again; the error branches leave it as it was.
            markPainted();
        }
        else if (errorMessage != null) {
            g.drawString("Error reading file", 3, 20);
        } else {
            g.drawString("Some kind of error", 3, 20);
        }

    }

    public void update(Graphics g) {
        // When the Screen has no image, the panel is cleared and its Graphics given to the Screen
        // so model.paint can draw on the panel directly; otherwise the panel is not cleared before
        // paint.
        if (screen != null && screen.getImage() == null) {
            g.setColor(Color.white);
            g.clearRect(0,0,size().width,size().height);
            screen.setGraphics(g);
        }
        paint(g);
    }

} // End class JZB
