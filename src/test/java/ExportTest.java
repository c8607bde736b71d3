/*
 * Saves the started viewer's picture and model in each export format and reads the files back:
 * GIF, JPEG and PostScript against the painted view, the indexed face list and notebook as text,
 * and a page of PSoutput drawing calls. PostScript is checked by rendering it with Ghostscript, so
 * the gs command must be on the path. Each export is expected to report through a message dialog,
 * which save() reads and closes; the model written is the default one that start() loads without a
 * file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportTest extends Program {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs an export with one dialog handler and returns the text of the message it shows; an
	 * export that opens no dialog, or a second one, makes withDialogs fail.
	 */
	String save(Runnable export) throws Exception {
		String[] said = new String[1];
		withDialogs(export, d -> said[0] = message(d));
		return said[0];
	}

	/**
	 * Each of the three 8-bit channels may differ by up to 40, since JPEG compression and
	 * rendering shift colours. Expected 0xff0000 against 0xe00a05 passes: 255 against 224 is 31
	 * apart, and 0 against 10 and 0 against 5 are within range.
	 */
	static void near(int expected, int rgb) {
		for (int shift = 0; shift <= 16; shift += 8)
			assertEquals(expected >> shift & 0xff, rgb >> shift & 0xff, 40);
	}

	/** Ghostscript's rendering of a PostScript file on an A4 page at 72 dpi. */
	static BufferedImage render(File ps) throws Exception {
		// The PNG goes next to the PostScript file, named after it plus ".png".
		File png = new File(ps.getPath() + ".png");
		// SAFER, BATCH and NOPAUSE run the file once with no interaction; png16m writes 24-bit
		// colour; the error stream is merged into the output so a single read drains both.
		Process gs = new ProcessBuilder("gs", "-q", "-dSAFER", "-dBATCH", "-dNOPAUSE", "-sDEVICE=png16m",
				"-sPAPERSIZE=a4", "-r72", "-sOutputFile=" + png, ps.getPath()).redirectErrorStream(true).start();
		// The output is read fully before waitFor, so a full pipe cannot stall gs; it then serves
		// as the failure message.
		String out = new String(gs.getInputStream().readAllBytes());
		assertEquals(out, 0, gs.waitFor());
		assertFalse(out, out.contains("Error"));
		return ImageIO.read(png);
	}

	@Test
	public void imageExportsHoldTheViewInBothModes() throws Exception {
		start();
		drag(60, 36, false);
		// Runs the export checks with the z-buffer on and then off; view() is taken after each
		// switch, so each file is compared with that mode's painting.
		for (boolean zbuffer : new boolean[] {true, false}) {
			Screen.pixelMode = zbuffer;
			BufferedImage view = view();
			int w = view.getWidth(), h = view.getHeight();
			String name = new File(tmp.getRoot(), "view" + zbuffer).getPath();

			assertEquals("wrote " + name + ".gif", save(() -> jzb.saveGif(name)));
			BufferedImage gif = ImageIO.read(new File(name + ".gif"));
			// GIF is compared pixel by pixel with no tolerance.
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					assertEquals(view.getRGB(x, y), gif.getRGB(x, y));

			assertEquals("wrote " + name + ".jpg", save(() -> jzb.saveJpg(name)));
			BufferedImage jpg = ImageIO.read(new File(name + ".jpg"));
			// JPEG is lossy, so only its size and the centre pixel, within near's tolerance, are
			// checked.
			assertEquals(w, jpg.getWidth());
			assertEquals(h, jpg.getHeight());
			near(view.getRGB(w / 2, h / 2), jpg.getRGB(w / 2, h / 2));

			assertEquals("wrote " + name + ".ps", save(() -> jzb.savePs(name)));
			BufferedImage page = render(new File(name + ".ps"));
			// PostScript units per view pixel: 550 over the longer side. View pixel (x,y) is
			// sampled at its centre, 25 + unit*(x+.5) across and 42 + unit*(y+.5) down the
			// 842-point-high A4 page. With w=400 and h=300, unit is 1.375, and the centre
			// (200,150) lands on page pixel (300,248).
			double unit = 550.0 / Math.max(w, h);
			for (int[] p : new int[][] {{w / 2, h / 2}, {w / 2, h / 5}, {w / 5, h / 2}})
				near(view.getRGB(p[0], p[1]), page.getRGB((int) (25 + unit * (p[0] + .5)), (int) (842 - 800 + unit * (p[1] + .5))));
		}
	}

	@Test
	public void iflHoldsVerticesThenFaces() throws Exception {
		start();
		String name = new File(tmp.getRoot(), "model").getPath();
		assertEquals("wrote " + name + ".ifl", save(() -> jzb.saveIfl(name)));
		List<String> lines = Files.readAllLines(new File(name + ".ifl").toPath());
		assertEquals("vertices     %12", lines.get(0));
		assertEquals("0.0 0.0 -0.2", lines.get(1));
		assertEquals("-1.0 0.5 0.5", lines.get(12));
		assertEquals("faces        %6", lines.get(13));
		// Each face line holds the count 4 followed by only three vertex numbers.
		assertEquals("4 0 1 2", lines.get(14));
		assertEquals("4 11 10 9", lines.get(19));
		assertEquals("end", lines.get(20));
		// One header, 12 vertices, one face header, 6 faces and "end" give 21 lines.
		assertEquals(21, lines.size());
	}

	@Test
	public void notebookHoldsAColouredPolygonPerFace() throws Exception {
		start();
		String name = new File(tmp.getRoot(), "model").getPath();
		assertEquals("wrote " + name + ".nb", save(() -> jzb.saveNb(name)));
		String nb = Files.readString(new File(name + ".nb").toPath());
		// The file must be the header, one coloured Polygon per face, then the footer and a line
		// separator.
		assertTrue(nb.startsWith(jzb.notebookHeader));
		assertTrue(nb.endsWith(jzb.notebookFooter + System.lineSeparator()));
		// The red front face: its colour as Face.getColorDirective writes it, each channel over
		// 255, then its four vertex coordinates as in the ifl file; the backslashes and "\n" are
		// literal text in the file.
		assertTrue(nb.contains("\\n{RGBColor[1.0, 0.0, 0.0],\\ \\ Polygon[{{0.0, \\ 0.0, \\ -0.2}, \\ {1.0, \\ 0.0, \\ -0.2}, "
				+ "\\ {1.0, \\ 1.0, \\ -0.2}, \\ {0.0, \\ 1.0, \\ -0.2} \\ }]}, \\ \n"));
		// A face whose blue channel is below full, written as a float from the same division.
		assertTrue(nb.contains("{RGBColor[0.0, 0.0, 0.60784316],"));
		// split yields one more piece than there are "Polygon[" matches, so one is subtracted; six
		// faces must give six polygons.
		assertEquals(6, nb.split("Polygon\\[").length - 1);
		// The last polygon ends without the comma that separates the earlier ones, and the list
		// closes after it.
		assertTrue(nb.contains("}]} \\ \n\\n}\\n\\),\n"));
	}

	@Test
	public void menuNamesTheFileWithoutItsExtensionOrJZB() throws Exception {
		start();
		// An empty name saves as JZB.ifl in the working directory; it is deleted inside the try so
		// the assertion proves it was written, and again in finally if an assertion fails first.
		File jzbIfl = new File("JZB.ifl");
		try {
			// Two handlers: the first answers the name dialog, the second reads and closes the
			// "wrote" message.
			withDialogs(item("save as ..")::doClick, answer(""), Program::message);
			assertTrue(jzbIfl.delete());
		} finally {
			jzbIfl.delete();
		}
		String name = new File(tmp.getRoot(), "view").getPath();
		// Extra suffixes after the name are dropped, so the GIF lands at name.gif.
		withDialogs(item("save as GIF")::doClick, answer(name + ".png.x"), Program::message);
		assertTrue(new File(name + ".gif").exists());
		// cancelling the name dialog saves nothing
		RuntimeException[] thrown = new RuntimeException[1];
		// The RuntimeException is caught on the event thread to record it, since withDialogs
		// cannot see it there; with a single handler, a cancel that opened another dialog would
		// leave withDialogs failing with "dialog still open".
		withDialogs(() -> {
			try { item("save as PS").doClick(); } catch (RuntimeException e) { thrown[0] = e; }
		}, d -> find(d, JOptionPane.class).setValue(JOptionPane.CANCEL_OPTION));
		assertNull(thrown[0]);
	}

	@Test
	public void postScriptDrawingCallsRenderAPage() throws Exception {
		// Writes a page with each PSoutput definition and drawing call; the render must succeed
		// without Ghostscript errors, and two filled shapes are checked for their colour.
		File page = tmp.newFile("page.ps");
		PSoutput p = new PSoutput(page.getPath());
		p.writeHeader(page.getName(), "JZB");
		p.defineReEncode();
		p.setFont("Helvetica-Bold-Scand", 12);
		p.defineRectangle(); p.defineCircle(); p.defineColorDisc(); p.defineEdisc(); p.defineFdisc(); p.defineEdiscC();
		p.defineFdiscC(); p.defineAtom(); p.defineColorAtom(); p.defineBond(); p.defineCbnd(); p.defineCline();
		p.defineDoline(); p.defineDofacet4c(); p.defineDofacet4(); p.defineDoefacet4(); p.defineTrl(); p.defineTrlc();
		p.defineDisc(); p.defineClipArea(); p.defineCenterDash(); p.defineArrow(); p.defineFractionShow(); p.definePathText();
		p.drawAtom(100, 700, 30, 0.4f, 3, 0.3f, 0.3f);
		p.drawColorAtom(200, 700, 30, 5, 0.3f, 0.3f, Color.red);
		p.drawRectangle(10, 10, 100, 100, 0.5f, 2);
		p.drawPolygon(2, 20, 20, 300, 700, 0.3f, 1, 1);
		p.drawEdisc(100, 600, 10, 0.5f); p.drawFdisc(150, 600, 10, 0.5f);
		p.drawEdiscC(200, 600, 10, 1); p.drawFdiscC(250, 600, 10, 1);
		p.drawCircle(300, 600, 10, 0.2f, 1); p.drawColorDisc(350, 600, 10, Color.blue);
		p.drawArc(10, 10, 20, 100, 500, 0.3f, 1, 1);
		p.drawZip(200, 500, 1, 1, 0, "zip");
		p.drawText(100, 400, 0, "text"); p.drawColorText(100, 380, Color.green, "color");
		p.drawRotatedText(300, 400, 0, "turned"); p.drawCenteredText(100, 500, 350, 0, "centred");
		p.drawRotatedCenteredText(100, 500, 350, 30, 0, "turned");
		p.drawLine(10, 300, 200, 300, 1, 0); p.drawColorLine(10, 290, 200, 290, 1, Color.red);
		p.drawBond(10, 250, 200, 250, 5, 0.8f); p.drawCbnd(10, 150, 200, 150, 5, Color.blue);
		p.drawFacet4c(300, 300, 350, 300, 350, 350, 300, 350, Color.cyan);
		p.drawFacet4(360, 300, 400, 300, 400, 350, 360, 350, 0.5f);
		p.drawEfacet4(410, 300, 450, 300, 450, 350, 410, 350);
		p.drawTrl(10, 200, 50, 200, 30, 240, 0.5f); p.drawTrlc(60, 200, 100, 200, 80, 240, Color.red);
		p.finish();
		BufferedImage img = render(page);
		// Page rows count from the top while PostScript y counts up from the bottom, so y maps to
		// 842 - y. (325,325) is the middle of the cyan facet from (300,300) to (350,350), and
		// (80,210) lies inside the red triangle (60,200), (100,200), (80,240).
		assertEquals(Color.cyan.getRGB(), img.getRGB(325, 842 - 325));
		assertEquals(Color.red.getRGB(), img.getRGB(80, 842 - 210));

		// A 100 by 100 ramp: i % 100 times 0x020202 makes each row run from 0 to 198 in steps of 2
		// in all three channels.
		int[] ramp = new int[100 * 100];
		for (int i = 0; i < ramp.length; i++) ramp[i] = (i % 100) * 0x020202;
		File bw = tmp.newFile("bw.ps"), gray = tmp.newFile("gray.ps");
		new PSoutput().writeBwImage(bw.getPath(), ramp);
		new PSoutput().writeImage(gray.getPath(), ramp, 100, 100, 1);
		// The sampled pixels of both image pages must be solid black.
		assertEquals(0xff000000, render(bw).getRGB(51, 842 - 650));
		assertEquals(0xff000000, render(gray).getRGB(27, 842 - 700));
	}
}
