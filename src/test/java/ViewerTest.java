import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class ViewerTest extends Program {

	// a unit cube in two blocks of vertices: front red, back green, left blue, right yellow,
	// top cyan, bottom magenta
	static final String CUBE = "vertices\n0 0 0\n1 0 0\n1 1 0\n0 1 0\n0 0 1\n1 0 1\n1 1 1\n0 1 1\n"
			+ "face\n4 0 1 2 3 255 0 0\n4 4 7 6 5 0 255 0\n4 0 3 7 4 0 0 255\nend\n"
			+ "vertices\n0 0 0\n1 0 0\n1 1 0\n0 1 0\n0 0 1\n1 0 1\n1 1 1\n0 1 1\n"
			+ "face\n4 1 5 6 2 255 255 0\n4 0 4 5 1 0 255 255\n4 3 2 6 7 255 0 255\nend\n";

	@Test
	public void readsTheModelFileItIsGiven() throws Exception {
		File f = model(CUBE);
		start(f.getPath());
		// 8 + 8 points.
		assertEquals(16, jzb.model.getPointCount());
		assertEquals(6, jzb.model.getFaceCount());
		// The first face of the second block.
		assertEquals(Color.yellow, jzb.model.faces[3].color);
		assertEquals(4, jzb.model.faces[3].getPointCount());
		assertEquals("JZB - " + f.getPath(), jzb.frame.getTitle());
		// vertex numbers in the second block count on from the first block's eight
		assertSame(jzb.model.getPoint(9), jzb.model.faces[3].points[0]);
		// Vertex 1 of the second block plus 8.
		assertEquals(9, jzb.model.faces[3].index1);
		assertEquals(0xff0000, centre());
	}

	@Test
	public void nearerFacesHideFartherOnesInBothModes() throws Exception {
		start(model(CUBE).getPath());
		// With culling off, only depth decides which face covers the centre.
		Face.culling = false;
		assertTrue(Screen.pixelMode);
		assertEquals(0xff0000, centre());
		Screen.pixelMode = false;
		assertEquals(0xff0000, centre());
		// vertices without faces paint nothing
		jzb.loadModel(model("vertices\n0 0 0\n1 1 1\nface\nend\n").getPath());
		Screen.pixelMode = false;
		assertEquals(0, centre());

		// a screen keeps its own size when a larger one is made after it
		Screen small = new Screen(jzb, 4, 4, false);
		new Screen(jzb, 8, 8, false);
		small.setBackground(Color.black, true);
		// a plotted point hides a farther one at the same place
		BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		small.setGraphics(img.getGraphics());
		small.plot(1, 2, 5, 0xff0000);
		small.plot(1, 2, 10, 0x00ff00);
		assertEquals(0xff0000, img.getRGB(1, 2) & 0xffffff);
	}

	@Test
	public void dragTurnsTheView() throws Exception {
		start();
		assertEquals(0xff0000, centre());
		// half the viewer's width across is half a turn about Y: the dark back of the green
		// square comes to the front
		drag(-jzb.getWidth() / 2, 0, false);
		assertEquals(0x009b00, centre());
		Screen.pixelMode = false;
		assertEquals(0x009b00, centre());
		// the right button turns about Z
		JZB.resetRotation();
		// A right drag of a quarter width is 90 degrees about Z.
		drag(0, -jzb.getWidth() / 4, true);
		double turn = Math.toRadians((jzb.getWidth() / 4) * 360f / jzb.getWidth());
		assertEquals(Math.cos(turn), JZB.rotation.xx, 1e-6);
		// Only the magnitude is checked, so the turn's direction is not fixed here.
		assertEquals(Math.sin(turn), Math.abs(JZB.rotation.xy), 1e-6);
		assertEquals(1, JZB.rotation.zz, 1e-9);
	}

	@Test
	public void aMissingFileShowsNoModel() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// Captures the console, where the missing file is reported.
		System.setOut(new PrintStream(text));
		try {
			start("no/such/model.ifl");
		} finally {
			System.setOut(out);
		}
		assertTrue(text.toString().contains("file not found"));
		assertEquals(0, jzb.model.getFaceCount());
		assertEquals(0, centre());
		// the viewer goes on: a good file loads
		jzb.loadModel(model(CUBE).getPath());
		assertEquals(0xff0000, centre());
	}

	@Test
	public void matrixStepsActInTheOrderTheyAreAdded() {
		Matrix3D m = new Matrix3D();
		m.translate(1, 0, 0);
		m.scale(2, 2, 2);
		Point p = new Point(1, 0, 0);
		m.transform(p);
		// Translate first, then scale: (1 + 1) * 2 = 4.
		assertEquals(4, p.getTx(), 1e-9);

		m.reset();
		m.rotateZ(90);
		Matrix3D then = new Matrix3D();
		then.translate(1, 0, 0);
		m.multiply(then);
		// The same point is transformed again from its model coordinates, not from the 4 above.
		m.transform(p);
		// (1,0,0) turns to (0,1,0), then moves to (1,1,0).
		assertEquals(1, p.getTx(), 1e-9);
		assertEquals(1, p.getTy(), 1e-9);
	}

	@Test
	public void depthIsNegativeForFacesTurnedToTheViewer() {
		Face f = new Face();
		f.allocate(3);
		// Counter-clockwise in x and y with equal z, so n[2] is 1 and depth is -1.
		double[][] xy = {{0, 0}, {1, 0}, {1, 1}};
		for (double[] c : xy) {
			Point p = new Point();
			p.setTx(c[0]);
			p.setTy(c[1]);
			f.addPoint(p);
		}
		assertTrue(f.depth() < 0);
		Face.reverse = true;
		assertTrue(f.depth() > 0);
		Face.reverse = false;
		f.flip();
		assertTrue(f.depth() > 0);
		// Flipping alone sets the sign; the value is never zero here.
		assertNotEquals(0, f.depth(), 0);
	}
}
