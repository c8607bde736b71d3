import java.awt.Color;

import javax.swing.JTextField;

/**
 * Text field with its own background and text colours.
 */
public class myJTextField extends JTextField {

	/**
	 * Columns sets the preferred width; both colours apply from construction on.
	 */
	public myJTextField(int columns, Color background, Color foreground) {
		super(columns);
		setBackground(background);
		setForeground(foreground);
	}
}
