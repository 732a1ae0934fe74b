/*
 * One run of encoded text on a line. It holds a reference to a slice (offset and length) of a byte
 * array, a font, a horizontal offset and an optional lookup table used both to measure and to
 * draw. setContent lets one instance be reused for different slices and recomputes the width each
 * time. That width sizes the highlight box and the hit area.
 */
import javax.microedition.lcdui.Graphics;

public final class TextLine {
  private short xOffset = 0;
  private BitmapFont  renderer = null;
  private byte[] textBytes = null;
  private int textOffset = 0;
  private int textLength = 0;
  private int textWidth = 0;

  public         boolean highlighted = false;
  private ByteLookupTable wordTable = null;


  public TextLine(int xOffset,
                  BitmapFont  renderer,
                  byte[] text, int offset, int length, boolean highlighted, ByteLookupTable wordTable) {
    setContent(xOffset, renderer, text, offset, length, highlighted, wordTable);
  }

  public final void setContent(int xOffset,
                               BitmapFont  renderer,
                               byte[] text, int offset, int length,
                               boolean highlighted, ByteLookupTable wordTable) {
    this.wordTable = wordTable;

    this.xOffset = (short)xOffset;
    this.renderer = renderer;
    this.highlighted = highlighted;
    setText(text, offset, length);
  }

  private void setText(byte[] text, int offset, int length) {
    textBytes = text;
    textOffset = offset;
    textLength = length;
    // Width is measured only here, so the highlight and hit area match the content as it was when
    // set.
    textWidth = renderer.bytesWidthWithTable(text, offset, length, wordTable);
  }

  public final void paint(Graphics g, int x0, int y0) {
    // An unset run draws nothing; getText has no such check.
    if (textBytes == null) { return; }

    renderer.drawBytesScaled(g, textBytes, textOffset, textLength, x0 + xOffset, y0,
                       x0 + 10, wordTable);
  }

  public final void paintHighlight(Graphics g, int x0, int y0) {
    if (!highlighted) {
      return;
    }

    g.setColor(0xBBBBBB);
    // The box extends 2 px beyond the text on each side; with xOffset 30 and a text width of 40,
    // it starts at x0 + 28 and is 44 px wide.
    g.fillRect(x0 + xOffset - 2, y0, textWidth + 4, renderer.lineHeight);
  }

  public final String getText() {
    return renderer.decodeRange(textBytes, textOffset, textLength);
  }

  public final boolean isHit(int x) {
    // Only highlighted runs can be hit, with x relative to the line origin and inclusive edges;
    // xOffset 30 with a width of 40 accepts 30..70.
    if (highlighted && x >= xOffset && x <= xOffset + textWidth) {
      return true;
    }

    return false;
  }

}
