/*
 * Loads model files through the file chooser, edits one in the text window and reads face headers,
 * checking the loaded Model, the viewer's state and its painted centre. Models come from
 * Program.model temp files, most of them ViewerTest's two-block cube.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

public class ModelFileTest extends Program {

	@Test
	public void fileButtonAndMenuLoadTheChosenFile() throws Exception {
		start();
		File cube = model(ViewerTest.CUBE);
		for (String trigger : new String[] {"file", "load file"}) {
			// Edit mode is switched on before each load, so the test can see the load turn the
			// z-buffer back on and edit mode off.
			click("edit color");
			assertFalse(Screen.pixelMode);
			withDialogs(item(trigger)::doClick, d -> {
				JFileChooser fc = find(d, JFileChooser.class);
				// The chooser must open in the working directory with the ifl filter set.
				assertEquals(new File("").getAbsoluteFile(), fc.getCurrentDirectory());
				assertSame(JZB.controller.iflFilter, fc.getFileFilter());
				fc.setSelectedFile(cube);
				fc.approveSelection();
			});
			assertEquals(cube.getPath(), jzb.filePath);
			assertEquals(6, jzb.model.getFaceCount());
			assertTrue(Screen.pixelMode);
			assertEquals(Color.green, JZB.controller.zbutton.getForeground());
			assertFalse(Face.editMode);
			assertEquals(Color.gray, JZB.controller.eb.getForeground());
			assertEquals(0xff0000, centre());
		}
	}

	@Test
	public void chooserFilterTakesIflFilesAndFolders() throws Exception {
		start();
		// A temporary folder holding an .ifl and a .txt file; folders must pass the filter so the
		// chooser can move into them.
		File dir = Files.createTempDirectory("models").toFile();
		File ifl = new File(dir, "a.ifl"), txt = new File(dir, "a.txt");
		assertTrue(ifl.createNewFile() && txt.createNewFile());
		assertTrue(JZB.controller.iflFilter.accept(ifl));
		assertTrue(JZB.controller.iflFilter.accept(dir));
		assertFalse(JZB.controller.iflFilter.accept(txt));
		assertTrue(JZB.controller.iflFilter.getDescription().startsWith("Indexed Face List"));
	}

	@Test
	public void anEditSavedInTheTextWindowShowsOnReload() throws Exception {
		File cube = model(ViewerTest.CUBE);
		start(cube.getPath());
		click("edit file");
		JZBEDIT_TXT editor = null;
		// The editor is found among all windows as the showing JZBEDIT_TXT.
		for (Window w : Window.getWindows())
			if (w instanceof JZBEDIT_TXT && w.isShowing()) editor = (JZBEDIT_TXT) w;
		assertNotNull(editor);
		JTextField path = find(editor, JTextField.class);
		JTextArea text = find(editor, JTextArea.class);
		assertEquals(cube.getPath(), path.getText());
		assertEquals(ViewerTest.CUBE, text.getText());

		// Changes the red front face to blue; after save and reload the centre must show blue.
		onEdt(() -> text.setText(ViewerTest.CUBE.replace("4 0 1 2 3 255 0 0", "4 0 1 2 3 0 0 255")));
		onEdt(button(editor, "save")::doClick);
		click("reload");
		assertEquals(0x0000ff, centre());

		File copy = new File(cube.getPath() + ".copy");
		// The copy is removed when the JVM exits.
		copy.deleteOnExit();
		onEdt(() -> path.setText(copy.getPath()));
		onEdt(button(editor, "save")::doClick);
		assertEquals(text.getText(), Files.readString(copy.toPath()));
		// a path that cannot be opened is named in a message
		onEdt(() -> path.setText(new File(copy, "x").getPath()));
		String[] said = new String[1];
		withDialogs(button(editor, "save")::doClick, d -> said[0] = message(d));
		assertTrue(said[0], said[0].contains(new File(copy, "x").getPath()));
		onEdt(button(editor, "close")::doClick);
		assertFalse(editor.isDisplayable());
	}

	@Test
	public void faceHeadersSetCountAndColourForTheirFaces() throws Exception {
		// Two blocks: the first sets the vertex count and colour in its face header and lists bare
		// vertex numbers; the second gives a colour after the vertex numbers of its first face
		// line and none on the second.
		start(model("vertices\n0 0 0\n1 0 0\n1 1 0\n0 1 0\nface nvertex 4 color 10 20 30\n0 1 2 3\nend\n"
				+ "vertices\n0 0 1\n1 0 1\n1 1 1\n0 1 1\nface\n0 1 2 3 color 40 50 60\n3 2 1 0\nend\n").getPath());
		assertFalse(Face.perFaceCount);
		assertEquals(3, jzb.model.getFaceCount());
		assertEquals(new Color(10, 20, 30), jzb.model.faces[0].color);
		// the count carries into the next block; a face's own colour holds for the faces after it
		assertEquals(4, jzb.model.faces[2].getPointCount());
		// Vertex 0 of the second block is model point 4, counting on from the first block's four
		// points.
		assertSame(jzb.model.getPoint(4), jzb.model.faces[1].points[0]);
		assertEquals(new Color(40, 50, 60), jzb.model.faces[1].color);
		assertEquals(new Color(40, 50, 60), jzb.model.faces[2].color);
	}
}
