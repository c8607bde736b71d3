/*
 * Opens a window holding the whole text of a file for viewing or editing, with the path in a field
 * above the buttons. The constructor reads the file at once and throws IOException if it cannot be
 * opened or read. When the window is editable, save writes the area's text to whatever path the
 * field holds, so changing the field saves the text under a new name.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class JZBEDIT_TXT extends JFrame {

	private JButton save, close;
	private myJTextField pathField;
	private JTextArea textArea;

	public JZBEDIT_TXT(String path, String title, 
		int rows, int cols, boolean editable) throws IOException {
		setTitle(title);


		save = new JButton("save");
  		save.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			saveFile();
    		}
  		});
		addWindowListener( new WindowAdapter() {
    			public void windowClosing( WindowEvent e ) {
      				dispose();   }
       			});
		close = new JButton("close");
  		close.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			dispose();       }
    		});
		// Dark blue field with white text; it can be edited only when the text can.
		pathField = new myJTextField(cols, new Color(0,0,100), Color.white);
		pathField.setText(path);
  		pathField.setFont(new Font("Dialog", Font.BOLD, 12 ));
		pathField.setEditable(editable);
		
		File file = new File(path);
		// The buffer is sized from the file length up front, and the bytes are decoded with the
		// platform default charset.
		byte[] textBuffer = new byte[(int)file. length()];
		int charsRead = 0;
		try (FileInputStream in = new FileInputStream(file)) {
		while (charsRead < textBuffer.length) {
			// read returns -1 at end of stream, so a file that shrinks while being read keeps
			// what was read.
			int n = in.read(textBuffer, charsRead, textBuffer.length - charsRead);
			if (n < 0) break;
			charsRead = charsRead + n;}}
			String textStr = new String(textBuffer, 0, charsRead);

		textArea = new JTextArea(rows, cols);
		textArea.append(textStr);
		textArea.setEditable(editable);
   		textArea.setFont(new Font("Courier", Font.BOLD, 12 ));

    		JScrollPane scrollPane = new JScrollPane();
    		scrollPane.getViewport().add(textArea);

		JPanel p2 = new JPanel();
        	p2.setLayout(new GridLayout(1,2));
		p2.add(save);
		p2.add(close);

		JPanel p1 = new JPanel();
		p1.setLayout(new GridLayout(2,1));
		p1.add(pathField);

		// A read-only window gets only the close button, without save.
		if (editable) p1.add(p2);
		else p1.add(close);
		getContentPane().add("Center", scrollPane);
 		getContentPane().add("South", p1);
        	pack();
        	setVisible(true);

	}

        void saveFile() {

                // The path is read from the field at save time, not taken from the path that was
                // opened.
                String fname = pathField.getText();
                FileOutputStream out = null;
		// Opening the target is the only failure that aborts, and it is shown; errors while
		// writing are not reported.
		try {out = new FileOutputStream(fname);} catch(Exception e){
			JOptionPane.showMessageDialog(this, e.toString(), "not saved", JOptionPane.ERROR_MESSAGE);
			return;};
                // Writes with the platform default charset, replacing any existing file at that
                // path.
                PrintStream p = new PrintStream(out);
                String text = textArea.getText();
                p.print(text);
		try{out.close();} catch(IOException io){};
        }

}
