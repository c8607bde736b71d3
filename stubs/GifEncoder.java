// Stand-in for the outside GifEncoder class: writes a GIF through javax.imageio.
import java.awt.image.ImageProducer;
import java.io.OutputStream;

public class GifEncoder extends ImageEncoder {

	public GifEncoder(ImageProducer producer, OutputStream out) {
		super(producer, out, "gif");
	}
}
