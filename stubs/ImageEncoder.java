// Stand-in for the outside ImageEncoder class: writes an image from an ImageProducer.
// It hands on to javax.imageio.
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public abstract class ImageEncoder {

	private final ImageProducer producer;
	private final OutputStream out;
	private final String format;

	protected ImageEncoder(ImageProducer producer, OutputStream out, String format) {
		this.producer = producer;
		this.out = out;
		this.format = format;
	}

	public void encode() throws IOException {
		try {
			if (!ImageIO.write(toRGB(producer), format, out))
				throw new IOException("no " + format + " writer");
		} finally {
			out.close();
		}
	}

	// The pixels of the producer's whole image, without alpha.
	static BufferedImage toRGB(ImageProducer producer) throws IOException {
		PixelGrabber grabber = new PixelGrabber(Toolkit.getDefaultToolkit().createImage(producer), 0, 0, -1, -1, true);
		try {
			if (!grabber.grabPixels())
				throw new IOException("image not grabbed");
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		int w = grabber.getWidth(), h = grabber.getHeight();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, w, h, (int[]) grabber.getPixels(), 0, w);
		return img;
	}
}
