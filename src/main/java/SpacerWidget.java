/*
 * Widget that only takes up vertical space: it draws nothing and handles no keys.
 */
import javax.microedition.lcdui.Graphics;

public final class SpacerWidget extends Widget {
	public SpacerWidget(int height) {
		super(null, 0, 0, 0, height);
	}

	public final boolean handleKey(int code) {
		return false;
	}

	public final void paint(Graphics g, int xOffset, int yOffset) {
	}
}
