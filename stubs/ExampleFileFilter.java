// Stand-in for the outside ExampleFileFilter class: a file chooser filter for one extension.
// It hands on to javax.swing.filechooser.FileNameExtensionFilter.
import java.io.File;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ExampleFileFilter extends FileFilter {

	private final FileNameExtensionFilter filter;

	public ExampleFileFilter(String extension, String description) {
		filter = new FileNameExtensionFilter(description + " (*." + extension + ")", extension);
	}

	// Accepts folders and files ending in the extension.
	public boolean accept(File f) {
		return filter.accept(f);
	}

	public String getDescription() {
		return filter.getDescription();
	}
}
