// Stand-in for the outside JpegEncoder class: writes a JPEG of the given quality (0 to 100)
// through javax.imageio.
import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JpegEncoder {

	private final Image image;
	private final int quality;
	private final OutputStream out;

	public JpegEncoder(Image image, int quality, OutputStream out) {
		this.image = image;
		this.quality = quality;
		this.out = out;
	}

	public void Compress() {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		try {
			ImageOutputStream ios = ImageIO.createImageOutputStream(out);
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(quality / 100f);
			writer.setOutput(ios);
			writer.write(null, new IIOImage(ImageEncoder.toRGB(image.getSource()), null, null), param);
			ios.close();
			out.close();
		} catch (IOException e) {
			System.err.println(e.toString());
		} finally {
			writer.dispose();
		}
	}
}
