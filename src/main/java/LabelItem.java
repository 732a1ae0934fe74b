import javax.microedition.lcdui.Graphics;

public final class LabelItem
	  extends AlignedWidget {
	private int      itemIndex = 0;
	private BitmapFont resource  = null;

	public LabelItem(SlotPanel parent, int textIndex, BitmapFont res) {
		super(parent);
		resource = res;
		setItemIndex(textIndex);
	}

	private void setItemIndex(int textIndex) {
		itemIndex = textIndex;
		onLayout();
	}

	public final void setAlignment(byte alignment, int newKeyCode) {
		keyCode = newKeyCode;
		align(alignment,
				resource.bytesWidth(GameState.getTextLine(itemIndex)),
				resource.lineHeight);
	}

	public final void setStyle(byte style) {
		align(style,
				resource.bytesWidth(GameState.getTextLine(itemIndex)),
				resource.lineHeight);
	}

	public final void onLayout() {
		width = resource.bytesWidth(GameState.getTextLine(itemIndex));
		height = resource.lineHeight;
	}

	public final void paint(Graphics g, int parentLeft, int parentTop) {
		resource.drawBytes(g, GameState.getTextLine(itemIndex),
				left, top, null);
	}

}
