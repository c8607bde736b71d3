/*
 * Shows a small modal colour picker: a hue strip 100 pixels wide and 50 high across the top, and
 * below it a 100 by 100 field of saturation and brightness for the current hue. Clicks update the
 * hsb array and the preview panel. Because the dialog is modal, the constructor returns only after
 * ok or closing, and getColor then gives the last colour picked.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class JZBCOLOR extends Dialog implements  MouseListener, WindowListener {

 /**
  * selectedColor starts as the passed colour and changes only on a click in the lower field.
  */
 Color selectedColor, lightColor;
 Graphics g, goff;
 Image off;

 Button ok;
 Panel p;

 /**
  * Hue, saturation and brightness, each from 0 to 1; filled from the starting colour so the field
  * first shows its hue.
  */
 float[] hsb = new float[3];

 int mouseX, mouseY;
 private int strength;

 public JZBCOLOR( Frame parent, String name, Color chosenColor) {
  // The true flag makes the dialog modal, which is why setVisible(true) in init blocks until
  // dispose.
  super(parent, name, true);
  init(name, chosenColor);
	  }

 void init( String name, Color chosenColor) {
  lightColor = chosenColor;
  g = getGraphics();
  addMouseListener( this );

  selectedColor = lightColor;
  // Extract information from color
  int red = lightColor.getRed();
  int green = lightColor.getGreen();
  int blue = lightColor.getBlue();
  Color.RGBtoHSB( red, green, blue, hsb);

  ok = new Button( "ok");
  ok.addActionListener( new ActionListener() {
	public void actionPerformed(ActionEvent e){
	dispose();
	}}
   );
  p = new Panel();
  // Preview swatch, recoloured on each pick in the lower field.
  p.setBackground( lightColor);
  Panel p1 = new Panel();
  p1.setLayout( new GridLayout( 1, 2));

  p1.add( p);
  p1.add( ok);
  setSize( new Dimension( 105, 170));
  add("South", p1);
  addWindowListener( this );

  setTitle( name);
  setVisible(true);
 }

  /**
   * Returns the RGB complement; for example (255, 0, 0) gives (0, 255, 255).
   */
  public Color invert(Color color) {
     return new Color( 255-color.getRed(), 255-color.getGreen(), 255-color.getBlue());
  }


public Color getColor( ) { return selectedColor; }


public void mouseClicked( MouseEvent me) { }
public void mouseEntered( MouseEvent me) { }
public void mouseExited(  MouseEvent me) { }
public void mousePressed( MouseEvent me) {
	mouseX = me.getX();
	mouseY = me.getY();
	// The top 50 pixels set the hue from x (x=25 gives 0.25) and repaint the field without
	// changing the selection; below that, a click at (20, 80) gives saturation 0.8 and brightness
	// 0.7.
	if ( mouseY < 50) {
    	hsb[0] = (float) (mouseX/100.0);
		repaint();
                                  }
	else {
    	hsb[1] = 1.0f - (float) (mouseX/100.0);
		hsb[2] = 1.0f - (float) ((mouseY-50)/100.0);
		selectedColor = new Color( Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]));
		p.setBackground( selectedColor);
                            }
		 }
public void mouseReleased(MouseEvent me)   { }


public void paint( Graphics g) {
	update( g); }

public void update( Graphics g)  {
	// Draws into a fresh off-screen image the size of the dialog, then copies it to the screen in
	// one step.
	off=createImage(getSize().width, getSize().height);
	goff = off.getGraphics();

	for ( int i=0; i < 100; i++)  {
		goff.setColor( new Color( Color.HSBtoRGB((float) (i/100.0), 1.0f, 1.0f)));
		goff.drawLine(i, 0, i,50);   }

	// Uses 2 by 2 cells: saturation falls from left to right and brightness from top to bottom,
	// matching the click mapping in mousePressed.
	for ( int i=0; i < 100; i+= 2) {
		for ( int j=0; j < 100; j+= 2) {
			float f = hsb[0];
    	goff.setColor( new Color( Color.HSBtoRGB(
				               f, 1.0f - (float) (i/100.0), 1.0f - (float) (j/100.0))));
			goff.fillRect( i, j+50, 2, 2);
								}   }

g.drawImage(off,0,0,this);
}

public void windowActivated( WindowEvent we)   { }
public void windowClosed(    WindowEvent we)   { }
public void windowClosing(   WindowEvent we)   { dispose(); }
public void windowDeactivated(WindowEvent we)  { }
public void windowDeiconified(WindowEvent we)  { }
public void windowIconified( WindowEvent we)   { }
public void windowOpened( WindowEvent we)      { }


}
