/*
 * Holds up to a fixed number of TextLine pieces placed left to right on one row: each append puts
 * a piece at nextX and then advances nextX by the width the caller passes in. Pieces marked
 * highlighted are the focus stops that nextFocusable and previousFocusable step between, and
 * indexAt finds a piece by a y coordinate. clear empties the row and sets the starting x for the
 * next round of appends.
 */
import javax.microedition.lcdui.Graphics;

public final class TextLayout {

	private TextLine[] items = null;	//polja besedil, ki se prikazujejo
	public int count = 0;				//stevilo besedil, ki se prikazujejo
	public int nextX = 0;				//x-koordinata naslednjega besedila
	public int anchor = 0;
	public int entryPart = 1;			//0 vrstica gesla, 2 zadnja vrstica gesla, 1 druge vrstice

	//*****************************************************************************************

	public TextLayout (int maxCount) {
		// The capacity is fixed here; appends beyond it are dropped.
		items = new TextLine[maxCount];

		clear(0);
		}
	
	//*****************************************************************************************

	public final void appendText (BitmapFont font, String string, int width, boolean highlighted, ByteLookupTable translator) {
		// Empty strings add nothing, so they do not use a slot or move nextX.
		if (string.length() == 0) return;
		
		byte[] bytes = font.encode(string);
		appendBytes(font, bytes, 0, bytes.length, width, highlighted, translator);
		}
	
	//*****************************************************************************************

	public final void appendBytes (BitmapFont font, byte[] bytes, int byteStart, int length, int width, boolean highlighted, ByteLookupTable translator) {
		// A full layout, an empty range or a null array is ignored without any error.
		if (
			(count >= items.length) ||
			(length == 0) ||
			(bytes == null)
		) return;

		// A slot that still holds a TextLine is refilled in place; an empty slot gets a new one.
		if (items[count] == null) {
			items[count] = new TextLine(nextX, font, bytes, byteStart, length, highlighted, translator);
			}
		else {
			items[count].setContent(nextX, font, bytes, byteStart, length, highlighted, translator);
			}
		
		// nextX moves by the caller's width, not by a width measured from the bytes.
		nextX += width;
		count++;
		}
	
	//*****************************************************************************************

	public final void paint (Graphics graphics, int x, int y) {
		for (int i = 0;i < count;i++) {
			items[i].paint(graphics, x, y);
			}
		}

	//*****************************************************************************************

	public final void clear (int startX) {
		// Besides emptying the slots, this resets anchor to 0 and entryPart to 1, the "other
		// lines" value.
		clearItems();

		count = 0;
		nextX = startX;
		anchor = 0;
		entryPart = 1;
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
		// Indexes outside 0 to count - 1 paint nothing.
		if ((index < 0) || (index >= count)) return;

		items[index].paintHighlight(graphics, x, y);
		}

	//*****************************************************************************************

	public final int nextFocusable (int index) {
		// It searches only after index, so passing -1 starts from the first piece; -1 is returned
		// when no highlighted piece follows.
		for (int i = index + 1;i < count;i++) {
			if (items[i].highlighted) return i;
			}
		
		return -1;
		}

	//*****************************************************************************************

	public final int previousFocusable (int index) {
		// Passing count searches from the last piece backwards; -1 means none comes before index.
		for (int i = index - 1;i >= 0;i--) {
			if (items[i].highlighted) return i;
			}

		return -1;
		}

	//*****************************************************************************************

	public final String getText (int index) {
		// The index must be below count, since slots from count upwards may be empty.
		return items[index].getText();
		}

	//*****************************************************************************************

	public final int indexAt (int y) {
		// The first piece whose hit test accepts y wins; -1 means none did.
		for (int i = 0;i < count;i++) {
			if (items[i].isHit(y)) return i;
			}

		return -1;
		}

	//*****************************************************************************************

	}
