/*
 * Builds the control window for the JZB viewer. It is a column of buttons plus a menu that flip
 * static rendering flags on Face and Screen, set the background and face colours on JZB, and pass
 * load, reload, save and export requests to the JZB instance given to the constructor. Each toggle
 * flips its flag, recolours its own button (green text for on, grey for off, always on dark grey)
 * and asks the viewer to repaint. Every menu item reports to the frame's own actionPerformed,
 * which dispatches on the item label. The file button and the menu share filePath and a chooser
 * reset to dir.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class JZBC extends JFrame implements ActionListener {
/**
 * Bold is used only for disabled menu items, plain for the menu and its items, and small for the
 * toggle button labels.
 */
Font boldfont = new Font("Dialog", Font.BOLD, 12);
Font plainfont = new Font("Dialog", Font.PLAIN, 12);
Font smallfont = new Font("Dialog", Font.PLAIN, 10);
/**
 * Kept as fields because the listeners and the setXState methods recolour these buttons after
 * construction; eb is the edit-colour toggle.
 */
JButton zbutton, reversebutton, headlightbutton, resetbutton, cullingbutton, numbersbutton, eb, colorbutton;
/**
 * Viewer that receives the repaint, load and save calls; its static members are reached through
 * the class JZB instead.
 */
JZB jzb;
ExampleFileFilter iflFilter; 
JFileChooser fc;
/**
 * Path of the current model: it starts as the path given to the constructor, is replaced on each
 * approved open, and is read by reload and edit file.
 */
String filePath=null;
/**
 * Folder the open dialog is reset to before each open, so it does not remember where the last file
 * came from.
 */
String dir;
/**
 * Working colour for the swatch button; starts blue and is copied to JZB.faceColor each time a new
 * colour is picked.
 */
Color scol=Color.blue;
//......................konstruktor...........................................
public JZBC(JZB j, String path, String baseDir){
 // The viewer, starting path and start folder are kept for the listeners built below.
 jzb=j;
 filePath=path;
 dir=baseDir;

// Closing the window only hides it, so the same frame and its button states can be shown again
// through showAt.
addWindowListener( new WindowAdapter() {
public void windowClosing( WindowEvent e ) {
 setVisible(false);
}
});


  //Create a file chooser
    fc = new JFileChooser();

     // Restricts the chooser to ifl indexed-face-list files; it is made the active filter again
     // before each open.
     iflFilter = new ExampleFileFilter("ifl","Indexed Face List");

      fc.addChoosableFileFilter(iflFilter);


//.......................Menu............................
 JMenuBar mbar = new JMenuBar();
 setJMenuBar(mbar);

 JMenu m1= new JMenu("more...");
 m1.setFont(plainfont) ;

 // Each entry goes through addMenuItem, so its clicks land in actionPerformed keyed on this exact
 // label text; renaming an item here needs the matching branch renamed.
 addMenuItem(m1, "load file");
 addMenuItem(m1, "edit file");
 addMenuItem(m1, "reload");
 addMenuItem(m1, "save as ..");
 // Empty labels become separators.
 addMenuItem(m1, "");
 addMenuItem(m1, "orientation matrix");
 addMenuItem(m1, "Mathematica file");
 addMenuItem(m1, "select new color");
 addMenuItem(m1, "");
 addMenuItem(m1, "save as JPG");
 addMenuItem(m1, "save as GIF");
 addMenuItem(m1, "save as PS");
 addMenuItem(m1, "");
 addMenuItem(m1, "");
 addMenuItem(m1, "update screen");


 mbar.add(m1);
//................... Buttons................................................
AbstractButton bload_file=new JButton("file");

  // Same steps as the load file branch in actionPerformed; a change to one should be mirrored in
  // the other.
  bload_file.addActionListener(new ActionListener() {
 public void actionPerformed(ActionEvent e){

 String fstr = "?";
 File lpath=new File(dir);
   fc.setCurrentDirectory(lpath);
   fc.setFileFilter(iflFilter);
 //Handle open button action.
         String fstr1;

         JPanel fpan = new JPanel();
        // Blocks until the user approves or cancels; a cancel leaves filePath and the loaded model
        // as they were.
        int returnVal = fc.showOpenDialog(fpan);

         if (returnVal == JFileChooser.APPROVE_OPTION) {
            fstr1 = fc.getSelectedFile().getAbsolutePath();
            if (fstr1 != fstr ) {

             filePath=fstr1; // neuer name wird eniglesen
               // Shows the z-buffer button as on and switches edit-colour mode off with its button
               // greyed, then loads the chosen file.
               zbutton.setBackground(Color.darkGray);
               zbutton.setForeground(Color.green);

                  Face.editMode=false;
                    eb.setBackground(Color.darkGray);
                    eb.setForeground(Color.gray);
             jzb.loadModel(filePath);

             }
         }

}
});

colorbutton = new JButton("");
colorbutton.setBackground(scol);
  colorbutton.addActionListener(new ActionListener() {
 public void actionPerformed(ActionEvent e){
   // The picker is a modal dialog, so its constructor returns only after ok or closing; getColor
   // then yields the picked colour, or the starting colour if the lower field was never clicked.
   // The temporary Frame only serves as the dialog's owner.
   Frame f=new Frame();
   JZBCOLOR new_color = new JZBCOLOR(f, "JZB", scol);
   scol = new_color.getColor();
   f.dispose();
   colorbutton.setBackground(scol);
   JZB.faceColor=scol;
   }
  });

eb = new JButton("edit color");
eb.setFont(smallfont) ;
// The initial look follows the current flag, as it does for reverse, numbers, headlight and
// culling below.
if(Face.editMode) {
    eb.setBackground(Color.darkGray);
    eb.setForeground(Color.green);
    }
else {
    eb.setBackground(Color.darkGray);
    eb.setForeground(Color.gray);
    }


  eb.addActionListener(new ActionListener() {
 public void actionPerformed(ActionEvent e){
  // Turning edit colour on forces headlight and z-buffer off and sets sortFaces, so the buttons must be
  // greyed here too; turning it off restores nothing.
  Face.editMode = !Face.editMode;
   if(Face.editMode) {

    eb.setBackground(Color.darkGray);
    eb.setForeground(Color.green);
    Face.sortFaces=true;
    Face.headlight=false;
      headlightbutton.setBackground(Color.darkGray);
      headlightbutton.setForeground(Color.gray);
     Screen.pixelMode=false;
      zbutton.setBackground(Color.darkGray);
      zbutton.setForeground(Color.gray);
    }
    else {
    eb.setBackground(Color.darkGray);
    eb.setForeground(Color.gray);
    }

   jzb.repaint();
   }
  });

reversebutton = new JButton("reverse");
reversebutton.setFont(smallfont);

if(Face.reverse) {
    reversebutton.setBackground(Color.darkGray);
    reversebutton.setForeground(Color.green);
    }
else {
    reversebutton.setBackground(Color.darkGray);
    reversebutton.setForeground(Color.gray);
    }

reversebutton.addActionListener(new ActionListener() {
 public void actionPerformed(ActionEvent e){
  // Each toggle follows the same pattern: flip the static flag, recolour the button from the new
  // value, then repaint.
  Face.reverse=!Face.reverse;
   if(Face.reverse){
   reversebutton.setBackground(Color.darkGray);
   reversebutton.setForeground(Color.green);
   }
   else {
   reversebutton.setBackground(Color.darkGray);
   reversebutton.setForeground(Color.gray);

    }

  jzb.repaint();
 }
});

// Always starts green, whatever Screen.pixelMode holds; the other toggles read their flag first.
zbutton = new JButton("zbuffer");
    zbutton.setBackground(Color.darkGray);
    zbutton.setForeground(Color.green);
zbutton.setFont(smallfont);
zbutton.addActionListener(new ActionListener() {
 public void actionPerformed(ActionEvent e){
  // Screen.pixelMode is the flag this button drives; switching edit colour on also clears it.
  Screen.pixelMode = !Screen.pixelMode;
  if(Screen.pixelMode){
   zbutton.setBackground(Color.darkGray);
   zbutton.setForeground(Color.green);
   }
   else {
   zbutton.setBackground(Color.darkGray);
   zbutton.setForeground(Color.gray);

    }

  jzb.repaint();
  }
});
numbersbutton = new JButton("numbers");
if(Face.numbers){
   numbersbutton.setBackground(Color.darkGray);
   numbersbutton.setForeground(Color.green);
   }
   else {
   numbersbutton.setBackground(Color.darkGray);
   numbersbutton.setForeground(Color.gray);

    }
numbersbutton.setFont(smallfont);
numbersbutton.addActionListener(new ActionListener() {
 public void actionPerformed(ActionEvent e){
  Face.numbers = !Face.numbers;
   if(Face.numbers){
   numbersbutton.setBackground(Color.darkGray);
   numbersbutton.setForeground(Color.green);
   }
   else {
   numbersbutton.setBackground(Color.darkGray);
   numbersbutton.setForeground(Color.gray);

    }

  jzb.repaint();
  }
});
headlightbutton = new JButton("headlight");
if(Face.headlight) {
   headlightbutton.setBackground(Color.darkGray);
   headlightbutton.setForeground(Color.green);
   }
   else {
   headlightbutton.setBackground(Color.darkGray);
   headlightbutton.setForeground(Color.gray);

    }
headlightbutton.setFont(smallfont);
headlightbutton.addActionListener(new ActionListener() {
 public void actionPerformed(ActionEvent e){
  Face.headlight = !Face.headlight;
   if(Face.headlight){
   headlightbutton.setBackground(Color.darkGray);
   headlightbutton.setForeground(Color.green);
   }
   else {
   headlightbutton.setBackground(Color.darkGray);
   headlightbutton.setForeground(Color.gray);

    }

  jzb.repaint();
  }
});
cullingbutton = new JButton("culling");

if(Face.culling) {
  cullingbutton.setBackground(Color.darkGray);
   cullingbutton.setForeground(Color.green);
   }
   else {
  cullingbutton.setBackground(Color.darkGray);
   cullingbutton.setForeground(Color.gray);

    }
cullingbutton.setFont(smallfont);
cullingbutton.addActionListener(new ActionListener() {
 public void actionPerformed(ActionEvent e){
  Face.culling = !Face.culling;
   if(Face.culling){
    cullingbutton.setBackground(Color.darkGray);
   cullingbutton.setForeground(Color.green);
   }
   else {
 cullingbutton.setBackground(Color.darkGray);
   cullingbutton.setForeground(Color.gray);

    }

  jzb.repaint();
  }
});
resetbutton = new JButton("reset");
// Re-reads Face.headlight so the headlight button matches the flag after the other buttons are built.
setHeadlightState(Face.headlight);
headlightbutton.setFont(smallfont);
resetbutton.addActionListener(new ActionListener() {
public void actionPerformed(ActionEvent e){
  // The rotation is held statically on JZB; only the repaint goes through the instance.
  JZB.resetRotation();
  jzb.repaint();
  }
});
AbstractButton bclose=new JButton("hide");

  bclose.addActionListener(new ActionListener() {
public void actionPerformed(ActionEvent e){
  // Only hides the frame; the viewer keeps running.
  setVisible(false);
  }
});

 AbstractButton bexit;
 bexit = new JButton("exit");
bexit.addActionListener(new ActionListener() {
  public void actionPerformed(ActionEvent e){
    // Ends the whole JVM, the viewer included.
    dispose();
    System.exit(0);
  }
});
AbstractButton bBlack=new JButton("");
    bBlack.setBackground(Color.black);

  bBlack.addActionListener(new ActionListener() {
 public void actionPerformed(ActionEvent e){
       // The background colour is static on JZB; the repaint makes the change show at once.
       JZB.setBackgroundColor(Color.black);
       jzb.repaint();
       }
   });

 AbstractButton bWhite=new JButton("");
    bWhite.setBackground(Color.white);

  bWhite.addActionListener(new ActionListener() {
 public void actionPerformed(ActionEvent e){
       JZB.setBackgroundColor(Color.white);
       jzb.repaint();
       }
   });


// Three swatches share one cell of the main grid: white and black set the background, and the
// third opens the face-colour picker.
JPanel colors= new JPanel();
   colors.setLayout(new GridLayout (3,1));
   colors.add(bWhite);
   colors.add(bBlack);
   colors.add(colorbutton);

   // Eleven rows for the eleven components added below; adding another without raising the count
   // spreads the grid into two columns.
   getContentPane().setLayout(new GridLayout (11,1));
   getContentPane().add(bload_file);
   getContentPane().add(eb);
   getContentPane().add(numbersbutton);
   getContentPane().add(headlightbutton);
   getContentPane().add(reversebutton);
   getContentPane().add(cullingbutton);
   getContentPane().add(zbutton);
   getContentPane().add(colors);
   getContentPane().add(resetbutton);
   getContentPane().add(bclose);
   getContentPane().add(bexit);

    setBackground(Color.darkGray);
   setForeground(Color.red);

// Fixed size of 100 by 320 pixels, narrow enough for one button per row.
setSize(100,320);
setTitle("JZB");
 show();


}

void addMenuItem(JMenu mh,String s) {
 // Empty labels, as passed by the constructor, add a separator instead of an item.
 if (s=="") {mh.addSeparator();return;}
 JMenuItem mi=new JMenuItem(s);
 mi.addActionListener(this);
 mi.setFont(plainfont) ;
 mh.add(mi);
}

/**
 * Adds a greyed, bold entry with no listener, so it only labels the menu.
 */
void addDisabledMenuItem(JMenu mh,String s) {
 if (s=="") {mh.addSeparator();return;}
 JMenuItem mi=new JMenuItem(s);
 mi.setEnabled(false);
 mi.setFont(boldfont) ;
 mh.add(mi);
}
/**
 * Lets other code bring the z-buffer button in line with a flag set elsewhere; only the look
 * changes, not Screen.pixelMode.
 */
public void setZbufferState(boolean z)  {
zbutton.setBackground(Color.darkGray);
 if(z) zbutton.setForeground(Color.green);
 else  zbutton.setForeground(Color.gray);
}
/**
 * Like its siblings for headlight, culling, edit colour and numbers, this writes no flag and only
 * recolours the text.
 */
public void setReverseState(boolean r)  {
reversebutton.setBackground(Color.darkGray);
 if(r) reversebutton.setForeground(Color.green);
 else  reversebutton.setForeground(Color.gray);
}
public void setHeadlightState(boolean z)  {
headlightbutton.setBackground(Color.darkGray);
 if(z) headlightbutton.setForeground(Color.green);
 else  headlightbutton.setForeground(Color.gray);
 }

 public void setCullingState(boolean z)  {
 cullingbutton.setBackground(Color.darkGray);
 if(z) cullingbutton.setForeground(Color.green);
 else  cullingbutton.setForeground(Color.gray);
 }

 public void setEditColorState(boolean z)  {
 eb.setBackground(Color.darkGray);
 if(z) eb.setForeground(Color.green);
 else  eb.setForeground(Color.gray);
 }

 public void setNumbersState(boolean z)  {
 numbersbutton.setBackground(Color.darkGray);
 if(z) numbersbutton.setForeground(Color.green);
 else  numbersbutton.setForeground(Color.gray);
 }
//.............-> Save as-Funktionen.........................
String askFileName(String ss) {
 // Returns a base name without extension; "JZB" is used when the input is empty, and null when
 // the dialog is cancelled.
 String fname="JZB";
 String s=JOptionPane.showInputDialog(this,"save as "+ss);
 if (s==null) return null;
 if (s.length()>0) fname=s;
 // Cuts at the first dot, so "model.v2.jpg" becomes "model"; the save method called afterwards
 // receives this base name.
 if (fname.indexOf(".")!=-1) fname=fname.substring(0,fname.indexOf("."));
   return fname;
}
public void showAt(int x,int y) {
 // Places the frame 103 pixels left of x, clamped at 0: x=500 gives 397 and x=50 gives 0.
 setLocation(Math.max(x-103,0),y);
 setVisible(true);
}

//............                ActionListener-Programm                 ...........

public void actionPerformed(ActionEvent e) {
 // Dispatches on the label of the item set up by addMenuItem; at most one branch matches a given
 // label.
 String s=e.getActionCommand();
 if (s=="load file") {

        String fstr = "?";
 File lpath=new File(dir);
   fc.setCurrentDirectory(lpath);
   fc.setFileFilter(iflFilter);
 //Handle open button action.
         String fstr1;

         JPanel fpan = new JPanel();
          int returnVal = fc.showOpenDialog(fpan);

         if (returnVal == JFileChooser.APPROVE_OPTION) {
            fstr1 = fc.getSelectedFile().getAbsolutePath();
            if (fstr1 != fstr ) { //neuer name wird eniglesen
             filePath=fstr1;
             zbutton.setBackground(Color.darkGray);
             zbutton.setForeground(Color.green);
            Face.editMode=false;
            eb.setBackground(Color.darkGray);
            eb.setForeground(Color.gray);

              jzb.loadModel(filePath) ;
             }

         }


 } // load file


 else
 if (s=="edit file") {
 try{
 	// Opens a text editor window on the current model file; an IOException, as from a missing
 	// file, is caught and ignored, so no window appears.
 	new JZBEDIT_TXT(filePath,"edit file",10,35,true);
	} catch (IOException io) {} 
 } else
 if (s=="reload") {
   // Reloads from the unchanged filePath and marks the z-buffer button as on; edit-colour mode is
   // left as it is.
   zbutton.setBackground(Color.darkGray);
   zbutton.setForeground(Color.green);
  jzb.loadModel(filePath);
 } else
 if (s=="orientation matrix") {
    // Shows the text of the static rotation matrix in a plain message box.
    JOptionPane.showMessageDialog(null,
    JZB.rotation.toString(),"orientation matrix",JOptionPane.PLAIN_MESSAGE);
 } else
 if (s=="save as JPG") {
  // Each export asks for a base name and skips the save if the dialog was cancelled.
  String fname=askFileName("*.jpg"); if (fname!=null) jzb.saveJpg(fname);
 } else
 if (s=="save as GIF") {
  String fname=askFileName("*.gif"); if (fname!=null) jzb.saveGif(fname);
 } else
 if (s=="save as PS") {
	String fname=askFileName("*.ps"); if (fname!=null) jzb.savePs(fname);
 } else
 if (s=="save as ..") {
	String fname=askFileName("*.ifl"); if (fname!=null) jzb.saveIfl(fname);
 } else
 if (s=="Mathematica file") {
	String fname=askFileName("*.nb"); if (fname!=null) jzb.saveNb(fname);
 } else
 if (s=="update screen") {
  jzb.resetScreen();
 }

 // Sits outside the else-if chain, but no earlier branch matches this label, so it runs only for
 // its own item; it takes the same steps as the swatch button.
 if (s=="select new color") {
   Frame f=new Frame();
   JZBCOLOR new_color = new JZBCOLOR(f, "JZB", scol);
   scol = new_color.getColor();
   f.dispose();
   colorbutton.setBackground(scol);
   JZB.faceColor = scol;
   }
}
}
