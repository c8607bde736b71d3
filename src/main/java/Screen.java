/*
 * Keeps two drawing targets of width*height pixels: an off-screen image drawn through its
 * Graphics, and an int pixel array paired with a depth buffer. The plot methods write a colour
 * only when its depth is less than the stored one. paint shows the pixel array when pixel mode is
 * on and the off-screen image otherwise.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;

/**
 * Screen holds the drawing surface and the pixel and depth buffers used for painting
 */

public class Screen
{
	// Screen
	public int height, width;
	Image image=null;
	Image pixelImage=null;
	Graphics graphics;
	double[] depthBuffer;
	int[] pixelBuffer;
	Applet applet;
	
	// state
	static boolean pixelMode;
	boolean hidden=false;
	double offsetX,offsetY;
	int pixelCount;
	Color background;
	

	Screen(Applet a, int w, int h, boolean pm)
		{
		this.height=h;
		this.width=w;
		this.applet=a;

		image = a.createImage(w,h);
		graphics = image.getGraphics();
		pixelCount = h*w;
		depthBuffer = new double[pixelCount];
		pixelBuffer = new int[pixelCount];
		// pixelMode is static, so this and togglePixelMode change the mode for every Screen at
		// once.
		pixelMode = pm;
		}

	public void setOffset(double x,double y)
		{
		offsetX = x;
		offsetY = y;
		}

	public boolean isPixelMode()
		{
		return pixelMode;
		}

	void setHidden(boolean b)
		{
		hidden = b;
		}

	public void togglePixelMode()
		{
		pixelMode = !pixelMode;
		}

	public void setGraphics(Graphics g)
		{
		this.graphics = g;
		}

	public void clearBuffers()
	{
		int i;
		// The background must be set before this runs, because getRGB is called on it.
		int bg = background.getRGB();

		for(i=0; i<pixelCount; i++)
		{
			// Starting at 15000, any plotted depth below that value is drawn on the first write.
			depthBuffer[i] = 15000;
			pixelBuffer[i] = bg;
		}
	}

	/**
	 * Plot a pixel
	 */
	 
	public final void plot(int pos, double depth, int col)
	{
		// Only the upper bound is checked here; a negative pos is not caught.
		if(pos<pixelCount) {
			if(depth<depthBuffer[pos]) {
				pixelBuffer[pos] = col;
				depthBuffer[pos] = depth;
			}
		}
	}

	/**
	 * Plot a pixel
	 */
	 
	public final void plot(int x, int y, double depth, int col)
	{
		// Row-major index: with width 100, pixel (3, 2) maps to 3 + 100*2 = 203.
		int pos=x+(width*y);
		// Draws to the Graphics and records the depth only when nearer.
		if(depth<depthBuffer[pos]) {
			graphics.setColor(new Color(col));
			graphics.drawLine(x,y,x,y);
			depthBuffer[pos] = depth;
		}
	}
	
	public final double depthAt(int i)
	{
		double d = 0;
		// An index at or past pixelCount returns 0 rather than a stored depth.
		if(i<pixelCount)
			{
			d = depthBuffer[i];
			}
			return d;
	}
	
	public void paint(Graphics g)
	{
		if (hidden)
			return;
	
		if(pixelMode) {
			// A new image is built from pixelBuffer on every paint, with width as the scan length
			// of each row.
			pixelImage = applet.createImage(new MemoryImageSource(width, height, pixelBuffer, 0, width));
			g.drawImage(pixelImage, 0, 0, null);
			}
		else {
			g.drawImage(image, 0, 0, null);
		}
	}

    public Graphics getGraphics() { return graphics; }
	public Image getImage() { return image; }
	public void setBackground(Color bg) { background = bg; }

	public void setBackground(Color bg, boolean clear)
	{
		background = bg;
		if(clear)
		{
			clearBuffers();
		}
	}
	
}
