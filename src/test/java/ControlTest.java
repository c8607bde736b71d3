/*
 * Drives the control window's buttons, menu items and mouse gestures on a started viewer and
 * checks their effect on the painted view, on Face's and Screen's static flags and on button
 * colours. Pixel counts and single pixels from Program's view() are the measure throughout, so
 * each test begins with start() and relies on the flags that Program resets before it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.security.Permission;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;

public class ControlTest extends Program {

	/**
	 * Counts the viewer's pixels whose low 24 bits equal rgb; the mask drops the alpha byte that
	 * getRGB puts on top.
	 */
	int count(int rgb) throws Exception {
		BufferedImage img = view();
		int n = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if ((img.getRGB(x, y) & 0xffffff) == rgb) n++;
		return n;
	}

	@Test
	public void zbufferButtonAndTripleClickSwitchPainting() throws Exception {
		start();
		// the blue square cuts through the red one: with the z-buffer, it hides the red one's far half
		drag(60, 36, false);
		int zbuffered = count(0xff0000);
		// Turning the z-buffer off leaves Screen.pixelMode false and greys the button; the test
		// then expects well over 1000 more red pixels, so the red square is no longer cut by the
		// blue one.
		click("zbuffer");
		assertFalse(Screen.pixelMode);
		assertEquals(Color.gray, JZB.controller.zbutton.getForeground());
		assertTrue(count(0xff0000) > zbuffered + 1000);
		// A right press with a click count of 3 switches the z-buffer back on, and the red count
		// must match the first one exactly, since both are painted from the same rotation.
		mouse(MouseEvent.MOUSE_PRESSED, 5, 5, 3, false);
		assertTrue(Screen.pixelMode);
		assertEquals(Color.green, JZB.controller.zbutton.getForeground());
		assertEquals(zbuffered, count(0xff0000));
	}

	@Test
	public void numbersAreWrittenAtFaceCentres() throws Exception {
		start();
		// Counted with the z-buffer off, where no white pixel may show before numbers are on.
		click("zbuffer");
		assertEquals(0, count(0xffffff));
		click("numbers");
		assertTrue(Face.numbers);
		assertTrue(count(0xffffff) > 0);
	}

	@Test
	public void headlightShadesByHowSquarelyAFaceTurnsToTheViewer() throws Exception {
		start();
		// A leftward drag of a twelfth of the width turns the red face by about 30 degrees;
		// unshaded, its brightest red stays 255.
		drag(-jzb.getWidth() / 12, 0, false);
		assertEquals(255, brightestRed());
		click("headlight");
		assertTrue(Face.headlight);
		// Same angle as the drag: width/12 pixels at 360 degrees per width. With a width of 400,
		// 33 pixels give 29.7 degrees and a cosine of 0.869, so about 221 is expected, within 1.
		double turn = Math.toRadians((jzb.getWidth() / 12) * 360f / jzb.getWidth());
		assertEquals(255 * Math.cos(turn), brightestRed(), 1);
	}

	/**
	 * Brightest red among pixels whose green and blue bytes are both zero, so only pure shades of
	 * red and black count.
	 */
	int brightestRed() throws Exception {
		BufferedImage img = view();
		int r = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if ((img.getRGB(x, y) & 0xffff) == 0) r = Math.max(r, img.getRGB(x, y) >> 16 & 0xff);
		return r;
	}

	@Test
	public void cullingHidesFacesTurnedAwayAndReverseSwapsThem() throws Exception {
		// The square's vertices are listed 3 2 1 0, so it turns away from the viewer and culling
		// leaves the black background at the centre.
		start(model("vertices\n0 0 0\n1 0 0\n1 1 0\n0 1 0\nface\n4 3 2 1 0 255 0 0\nend\n").getPath());
		assertEquals(0, centre());
		click("culling");
		assertFalse(Face.culling);
		assertEquals(0xff0000, centre());
		click("culling");
		// With culling back on, reverse swaps the sign that depth() returns, so the same face now
		// counts as turned to the viewer.
		click("reverse");
		assertTrue(Face.reverse);
		assertEquals(0xff0000, centre());
	}

	@Test
	public void editColorPaintsThePickedColourAndFlipsFaces() throws Exception {
		start();
		click("edit color");
		assertTrue(Face.editMode);
		assertFalse(Face.headlight);
		assertFalse(Screen.pixelMode);
		Color[] picked = new Color[1];
		// Picks a colour twice, once through the blue swatch's dialog and once through the menu
		// item; each pick must become JZB.faceColor and the colour button's background.
		for (JButton trigger : new JButton[] {swatch(Color.blue), null}) {
			withDialogs(trigger != null ? trigger::doClick : item("select new color")::doClick, d -> {
				// A press inside the JZBCOLOR dialog picks the colour under it; y is 80 for the
				// swatch's dialog and 60 for the menu's.
				d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_PRESSED, 0, 0, 30, trigger != null ? 80 : 60, 1, false));
				picked[0] = ((JZBCOLOR) d).getColor();
				d.dispose();
			});
			assertEquals(picked[0], JZB.faceColor);
			assertEquals(picked[0], JZB.controller.colorbutton.getBackground());
		}
		// The last pick, from the menu, has replaced the swatch's blue.
		assertNotEquals(Color.blue, picked[0]);

		int x = jzb.getWidth() / 2, y = jzb.getHeight() / 2;
		// Paints once, so each face's transformed points and centre, set in Face.paint, match the
		// view before the right presses.
		view();
		// One right click recolours the face under the centre with the picked colour.
		mouse(MouseEvent.MOUSE_PRESSED, x, y, 1, true);
		assertEquals(picked[0].getRGB() & 0xffffff, centre());
		// flipped, the front square turns away and the green one behind it shows
		mouse(MouseEvent.MOUSE_PRESSED, x, y, 2, true);
		assertEquals(0x00ff00, centre());
	}

	JButton swatch(Color c) {
		// The controller's eighth content component is the panel of swatch buttons; the first
		// button with this background is returned, else the test fails naming the colour.
		for (Component k : ((JPanel) JZB.controller.getContentPane().getComponent(7)).getComponents())
			if (k.getBackground().equals(c)) return (JButton) k;
		throw new AssertionError(c);
	}

	@Test
	public void backgroundButtonsSetTheViewersBackground() throws Exception {
		start();
		// Outside edit mode a swatch sets the viewer's background, checked at pixel (1,1), away
		// from the model.
		onEdt(swatch(Color.white)::doClick);
		assertEquals(0xffffff, view().getRGB(1, 1) & 0xffffff);
		onEdt(swatch(Color.black)::doClick);
		assertEquals(0, view().getRGB(1, 1) & 0xffffff);
	}

	@Test
	public void resetTurnsTheModelBack() throws Exception {
		start();
		// A leftward drag of half the height turns the red face away from the centre.
		drag(-jzb.getHeight() / 2, 0, false);
		assertNotEquals(0xff0000, centre());
		click("reset");
		assertEquals(0xff0000, centre());
	}

	@Test
	public void orientationMatrixShowsTheRotation() throws Exception {
		start();
		String[] shown = new String[2];
		// The matrix dialog's text is read before and after a drag; the second must match
		// Matrix3D.toString of the current rotation.
		withDialogs(item("orientation matrix")::doClick, d -> shown[0] = message(d));
		drag(30, 0, false);
		withDialogs(item("orientation matrix")::doClick, d -> shown[1] = message(d));
		assertEquals(JZB.rotation.toString(), shown[1]);
		assertNotEquals(shown[0], shown[1]);
	}

	@Test
	public void updateScreenFitsThePictureToTheResizedViewer() throws Exception {
		start();
		// One event-thread job, so no late size report from the X server can come between.
		int[] size = new int[2];
		onEdt(() -> {
			jzb.frame.setSize(600, 520);
			jzb.frame.validate();
			item("update screen").doClick();
			size[0] = jzb.getWidth();
			size[1] = jzb.getHeight();
		});
		// The viewer fills the frame's width between its insets, and the Screen takes the viewer's
		// new size.
		assertEquals(600 - jzb.frame.getInsets().left - jzb.frame.getInsets().right, size[0]);
		assertEquals(size[0], JZB.screen.width);
		assertEquals(size[1], JZB.screen.height);
		assertEquals(0xff0000, view().getRGB(size[0] / 2, size[1] / 2) & 0xffffff);
	}

	@Test
	public void hideAndSpaceHideAndShowTheControlWindow() throws Exception {
		start();
		click("hide");
		assertFalse(JZB.controller.isVisible());
		onEdt(() -> jzb.dispatchEvent(new KeyEvent(jzb, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' ')));
		assertTrue(JZB.controller.isVisible());
		// Shown again, the control window sits 103 pixels left of the viewer, but never left of
		// screen x 0.
		assertEquals(Math.max(jzb.getLocationOnScreen().x - 103, 0), JZB.controller.getX());
	}

	@Test
	@SuppressWarnings("removal")
	public void exitEndsTheProgram() throws Exception {
		start();
		int[] status = {-1};
		// This security manager allows every permission but records the exit status and throws, so
		// System.exit returns control to the test; the throw is caught inside the event-thread
		// job, and the manager is removed in finally.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) { }
			public void checkExit(int s) { status[0] = s; throw new SecurityException(); }
		});
		try {
			onEdt(() -> { try { item("exit").doClick(); } catch (SecurityException e) { } });
		} finally {
			System.setSecurityManager(null);
		}
		// exit must call System.exit with 0 and leave the control window disposed.
		assertEquals(0, status[0]);
		assertFalse(JZB.controller.isDisplayable());
	}
}
