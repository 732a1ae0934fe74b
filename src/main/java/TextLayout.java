import javax.microedition.lcdui.Graphics;

public final class TextLayout {

	private TextLine[] items = null;	//polja besedil, ki se prikazujejo
	public int count = 0;				//stevilo besedil, ki se prikazujejo
	public int nextY = 0;				//y-koordinata naslednjega besedila
	public int anchor = 0;
	public int rowScale = 1;

	//*****************************************************************************************

	public TextLayout (int maxCount) {
		items = new TextLine[maxCount];

		clear(0);
		}
	
	//*****************************************************************************************

	public final void appendText (BitmapFont font, String string, int rowHeight, boolean paint, ByteLookupTable translator) {
		if (string.length() == 0) return;
		
		byte[] bytes = font.encode(string);
		appendBytes(font, bytes, 0, bytes.length, rowHeight, paint, translator);
		}
	
	//*****************************************************************************************

	public final void appendBytes (BitmapFont font, byte[] bytes, int byteStart, int length, int rowHeight, boolean paint, ByteLookupTable translater) {
		if (
			(count >= items.length) ||
			(length == 0) ||
			(bytes == null)
		) return;

		if (items[count] == null) {
			TextLine line = new TextLine(nextY, font, bytes, byteStart, length, paint, translater);
			items[count] = line;
			}
		else {
			items[count].setContent(nextY, font, bytes, byteStart, length, paint, translater);
			}
		
		nextY += rowHeight;
		count++;
		}
	
	//*****************************************************************************************

	public final void paint (Graphics graphics, int x, int y) {
		for (int i = 0;i < count;i++) {
			items[i].paint(graphics, x, y);
			}
		}

	//*****************************************************************************************

	public final void clear (int startY) {
		clearItems();

		count = 0;
		nextY = startY;
		anchor = 0;
		rowScale = 1;
		clearItems();
		}
	
	//*****************************************************************************************

	public final void clearItems () {
		for (int i = 0; i < items.length; i++) {
			items[i] = null;
			}
		}
	
	//*****************************************************************************************

	public final void paintItem (Graphics graphics, int index, int x, int y) {
		if ((index < 0) || (index >= count)) return;

		items[index].paintHighlight(graphics, x, y);
		}

	//*****************************************************************************************

	public final int nextFocusable (int index) {
		for (int i = index + 1;i < count;i++) {
			if (items[i].highlighted) return i;
			}
		
		return -1;
		}

	//*****************************************************************************************

	public final int previousFocusable (int index) {
		for (int i = index - 1;i >= 0;i--) {
			if (items[i].highlighted) return i;
			}

		return -1;
		}

	//*****************************************************************************************

	public final String getText (int index) {
		return items[index].getText();
		}

	//*****************************************************************************************

	public final int indexAt (int y) {
		for (int i = 0;i < count;i++) {
			if (items[i].isHit(y)) return i;
			}

		return -1;
		}

	//*****************************************************************************************

	}
