/*
 * Shows one image as an aligned widget. setAlignment and setStyle place it using the image's size
 * and copy that size into width and height, so pressAt's hit box matches the drawn image. paint
 * offsets the stored position by the parent's origin and skips hidden or image-less items.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem
	  extends AlignedWidget {
	public Image image = null;

	public ImageItem(SlotPanel parent, Image img) {
		super(parent);
		image = img;
	}

	public final void paint(Graphics g, int parentLeft, int parentTop) {
		if (visible && image != null) {
			g.drawImage(image, left + parentLeft, top + parentTop, Graphics.LEFT | Graphics.TOP);
		}
	}

	public final void setAlignment(byte alignment, int newKeyCode) {
		keyCode = newKeyCode;
		setStyle(alignment);
	}

	public final void setStyle(byte style) {
		align(style, image.getWidth(), image.getHeight());
		width = image.getWidth();
		height = image.getHeight();
	}

}
