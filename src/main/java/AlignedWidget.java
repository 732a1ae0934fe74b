/**
 * Base for widgets placed on a SlotPanel row. align computes top and left from the parent's box
 * and a content size, and subclasses supply setAlignment and paint. pressAt turns a tap inside the
 * widget's box into a press, process and release of keyCode on the game canvas. Widgets start
 * visible, and handleKey never consumes a key.
 */
public abstract class AlignedWidget
	  extends Widget {

	public boolean           visible      = true;
	public int               keyCode      = -1;

	public AlignedWidget(SlotPanel parent) {
		super(parent, 0, 0, 0, 0);
		show();
	}

	public abstract void setAlignment(byte alignment, int newKeyCode);

	// alignment: 0 left, 1 centered, 2 right, 3/4 centered and shifted 20px left/right
	public final void align(byte alignment, int width, int height) {
		// Centres the content on a 22 px band that ends at the parent's bottom edge, using integer
		// division; for a parent spanning 100..130 and a height of 10, top = 130 - 16 = 114.
		top = parent.getTop() + parent.getHeight() - (22 + height) / 2;
		left = parent.left;

		// Values outside 0..4 leave left at parent.left; for example, a parent width of 100 and a
		// content width of 40 add 30 for 1, 10 for 3 and 50 for 4.
		if (alignment == 0) {
			left += 4;
		}
		else if (alignment == 1) {
			left += (parent.getWidth() - width) / 2;
		}
		else if (alignment == 2) {
			left += parent.getWidth() - width - 4;
		}
		else if (alignment == 3) {
			left += (parent.getWidth() - width) / 2 - 20;
		}
		else if (alignment == 4) {
			left += (parent.getWidth() - width) / 2 + 20;
		}
	}

	public final boolean handleKey(int code) {
		return false;
	}

	public final void show() {
		visible = true;
	}

	public final void hide() {
		visible = false;
	}

	public void onLayout() {
	}

	public final void pressAt(int x, int y) {
		// Edges are inclusive; keyCode stays -1 until setAlignment assigns one, and -1 is still
		// sent on a hit.
		if (x >= left && x <= left + getWidth()
			  && y >= getTop() && y <= getTop() + getHeight()) {
			GameState.getGameCanvas().keyPressed(keyCode);
			GameState.getGameCanvas().processInput();
			GameState.getGameCanvas().keyReleased(keyCode);
		}
	}

}
