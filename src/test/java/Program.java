/*
 * Test base class: tests start the program, then reach its windows only through the AWT event
 * thread, reading the viewer's painting into images and answering modal dialogs from the test
 * thread. Face's static flags are reset before every test and all windows disposed after, since
 * these statics and windows outlive a single test in the same JVM.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JFrame;
import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the program through JZB.main and drives its windows as a user would.
 */
public abstract class Program {

	JZB jzb;

	@Before
	public void flags() {
		// Flags that tests switch go back to their declared defaults: culling on, the rest off.
		Face.headlight = Face.reverse = Face.numbers = Face.editMode = false;
		Face.culling = true;
	}

	@After
	public void closeWindows() throws Exception {
		onEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
	}

	/** Runs main and returns the viewer it shows. */
	JZB start(String... args) throws Exception {
		JZB.main(args);
		// Looks for the showing JFrame whose content pane holds a JZB and keeps that viewer in
		// jzb; if main has not shown one by the time it returns, the test fails.
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f instanceof JFrame)
				for (Component c : ((JFrame) f).getContentPane().getComponents())
					if (c instanceof JZB) return jzb = (JZB) c;
		throw new AssertionError("no viewer");
	}

	static File model(String text) throws IOException {
		File f = File.createTempFile("model", ".ifl");
		// Removed when the JVM exits.
		f.deleteOnExit();
		Files.writeString(f.toPath(), text);
		return f;
	}

	static void onEdt(Runnable r) throws Exception {
		// invokeAndWait blocks until r has run; an exception thrown by r comes back wrapped in
		// InvocationTargetException.
		SwingUtilities.invokeAndWait(r);
	}

	/** What the viewer paints next. */
	BufferedImage view() throws Exception {
		// A fresh RGB image of the viewer's size, painted by jzb.paint on the event thread, so it
		// shows the current state without waiting for a repaint.
		BufferedImage img = new BufferedImage(jzb.getWidth(), jzb.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> { Graphics g = img.getGraphics(); jzb.paint(g); g.dispose(); });
		return img;
	}

	int centre() throws Exception {
		BufferedImage img = view();
		return img.getRGB(img.getWidth() / 2, img.getHeight() / 2) & 0xffffff;
	}

	void mouse(int id, int x, int y, int clicks, boolean right) throws Exception {
		// Right presses carry BUTTON3 and its down mask, all others BUTTON1.
		onEdt(() -> jzb.dispatchEvent(new MouseEvent(jzb, id, System.currentTimeMillis(),
				right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, false,
				right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
	}

	void drag(int dx, int dy, boolean right) throws Exception {
		// Presses at the viewer's centre and sends one drag event offset by dx, dy; no release
		// follows.
		int x = jzb.getWidth() / 2, y = jzb.getHeight() / 2;
		mouse(MouseEvent.MOUSE_PRESSED, x, y, 1, right);
		mouse(MouseEvent.MOUSE_DRAGGED, x + dx, y + dy, 0, right);
	}

	/** The control window's menu item or button with this text. */
	static AbstractButton item(String text) {
		// Menu items are tried first; getItem gives null for separators, so those are skipped.
		// Failing a match, a content-pane button with the same text is searched for.
		JMenu m = JZB.controller.getJMenuBar().getMenu(0);
		for (int i = 0; i < m.getItemCount(); i++)
			if (m.getItem(i) != null && text.equals(m.getItem(i).getText())) return m.getItem(i);
		return button(JZB.controller.getContentPane(), text);
	}

	static AbstractButton button(Container c, String text) {
		return find(c, AbstractButton.class, b -> text.equals(b.getText()));
	}

	static void click(String text) throws Exception {
		onEdt(item(text)::doClick);
	}

	/** Runs action on the event thread, hands each modal dialog it opens to the next user, and waits for it to end. */
	@SafeVarargs
	static void withDialogs(Runnable action, Consumer<Dialog>... users) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// The action is posted with invokeLater, not invokeAndWait, because a modal dialog blocks
		// it until closed; the latch opens when it returns.
		SwingUtilities.invokeLater(() -> { try { action.run(); } finally { done.countDown(); } });
		for (Consumer<Dialog> user : users) {
			Dialog d = null;
			// Polls every 50 ms, up to 200 times (10 seconds), for a showing dialog; if several
			// show, the last one listed is taken.
			for (int i = 0; i < 200 && d == null; i++) {
				Thread.sleep(50);
				for (Window w : Window.getWindows())
					if (w instanceof Dialog && w.isShowing()) d = (Dialog) w;
			}
			if (d == null) throw new AssertionError("no dialog");
			Dialog dialog = d;
			onEdt(() -> user.accept(dialog));
			// Waits up to another 10 seconds for the handler's dialog to close before the next
			// handler looks.
			for (int i = 0; i < 200 && dialog.isShowing(); i++) Thread.sleep(50);
		}
		if (!done.await(10, TimeUnit.SECONDS)) throw new AssertionError("dialog still open");
	}

	/** The text of a message dialog, which it then closes. */
	static String message(Dialog d) {
		// String.valueOf turns a null message into "null" rather than failing.
		String s = String.valueOf(find(d, JOptionPane.class).getMessage());
		d.dispose();
		return s;
	}

	/** Answers an input dialog. */
	static Consumer<Dialog> answer(String text) {
		return d -> {
			JOptionPane p = find(d, JOptionPane.class);
			// Sets the typed text, then OK as the pane's value, which closes its dialog.
			p.setInputValue(text);
			p.setValue(JOptionPane.OK_OPTION);
		};
	}

	static <T> T find(Container c, Class<T> type) {
		return find(c, type, t -> true);
	}

	/** The first component below c of this type that passes the test. */
	static <T> T find(Container c, Class<T> type, Predicate<T> test) {
		// Depth-first in component order; returns null when nothing matches, so callers fail only
		// on use.
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && test.test(type.cast(k))) return type.cast(k);
			T t = k instanceof Container ? find((Container) k, type, test) : null;
			if (t != null) return t;
		}
		return null;
	}
}
