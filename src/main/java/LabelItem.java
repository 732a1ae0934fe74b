/*
 * Draws one line of UI text, fetched by index through GameState, in a given bitmap font as an
 * aligned widget. Width is the font's measure of that line and height its line height; both are
 * set when the index is set and again by onLayout. setAlignment and setStyle measure the same line
 * to place it.
 */
import javax.microedition.lcdui.Graphics;

public final class LabelItem
	  extends AlignedWidget {
	private int      textIndex = 0;
	private BitmapFont font  = null;

	public LabelItem(SlotPanel parent, int textIndex, BitmapFont res) {
		super(parent);
		font = res;
		setTextIndex(textIndex);
	}

	private void setTextIndex(int textIndex) {
		this.textIndex = textIndex;
		onLayout();
	}

	public final void setAlignment(byte alignment, int newKeyCode) {
		keyCode = newKeyCode;
		align(alignment,
				font.bytesWidth(GameState.getTextLine(textIndex)),
				font.lineHeight);
	}

	public final void setStyle(byte style) {
		align(style,
				font.bytesWidth(GameState.getTextLine(textIndex)),
				font.lineHeight);
	}

	public final void onLayout() {
		width = font.bytesWidth(GameState.getTextLine(textIndex));
		height = font.lineHeight;
	}

	/**
	 * Drawing uses the stored left and top as they are; the parent offsets passed in are not
	 * added.
	 */
	public final void paint(Graphics g, int parentLeft, int parentTop) {
		font.drawBytes(g, GameState.getTextLine(textIndex),
				left, top, null);
	}

}
