/*
 * Framed, scrollable list of text lines taken from a WrappedText. setSource attaches the text and
 * resets scrolling. paint draws a white box with a two-tone frame, then the rows from scrollOffset
 * on, clipped to the padded interior. handleKey scrolls one row per up or down press and repeats
 * while the same key keeps arriving, faster the longer it is held. Row height and row count follow
 * the normal font and are recomputed by onLayout.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScrollList extends Widget {
  public byte      visibleCount = 0;
  public byte      itemCount = 0;
  public byte      rowHeight = 0;
  /**
   * Base interval in milliseconds between repeated scrolls of a held key.
   */
  public int       repeatDelay = 300;
  public static int paddingX = 5;
  public static int paddingY = 4;
  /**
   * A code different from lastKey restarts the hold timer and scrolls at once.
   */
  public int       lastKey = 0;
  public long      lastRepeatTime = 0;
  public long      holdStartTime = 0;

  private WrappedText source = null;


  /**
   * Index in the source of the first row drawn.
   */
  public int       scrollOffset = 0;
  public int       direction = 0;

  public ScrollList(Widget parent, int x, int y, int w, int h) {
    super(parent, x, y, w, h);
    selectable = true;
    rowHeight = (byte) (GameState.getNormalFont().lineHeight + 1);
    // The extra row counts a partly visible one; for a height of 60 and a font line height of 11,
    // rowHeight is 12 and visibleCount is 1 + 52 / 12 = 5.
    visibleCount = (byte) (1 + ((height - paddingY * 2) / rowHeight));
  }

  public void onLayout() {
    rowHeight = (byte) (GameState.getNormalFont().lineHeight + 1);
    visibleCount = (byte) (1 + ((height - paddingY * 2) / rowHeight));
  }

  public void paint(Graphics g, int parentLeft, int parentTop) {
    parentLeft += left;
    parentTop += getTop();

    g.setColor(0xFFFFFF);
    g.fillRect(parentLeft + 1, parentTop + 1, width - 2, height - 2);

    // frame
    g.setColor(0x444444);
    g.drawLine(parentLeft + 1, parentTop + 1,
               parentLeft + width - 2, parentTop + 1);
    g.drawLine(parentLeft + 1, parentTop + 1,
               parentLeft + 1, parentTop + height - 2);

    g.setColor(0x999999);
    g.drawLine(parentLeft + 1, parentTop + height - 1,
               parentLeft + width - 2, parentTop + height - 1);
    g.drawLine(parentLeft + width - 2, parentTop + 2,
               parentLeft + width - 2, parentTop + height - 2);

    paintItems(g, parentLeft, parentTop);

    System.gc();
  }

  public void paintItems(Graphics g, int parentLeft, int parentTop) {
    // 0. sanity check
    if (source == null) {
      return;
    }

    // 1. save
    int ox = g.getClipX();
    int oy = g.getClipY();
    int ow = g.getClipWidth();
    int oh = g.getClipHeight();

    // 2. setup clipping scope to avoid overflows
    g.setClip(parentLeft + getPaddingX(), parentTop + getPaddingY(),
              getInnerWidth(), getInnerHeight());

    // 3. paint items from the source
    int sourceId = 0;
    int i = 0;
    // Stops after visibleCount rows or at the source's last line, whichever comes first.
    for (i = 0; i < visibleCount && (sourceId = i + scrollOffset) < itemCount;
         i++) {
      GameState.getNormalFont().drawBytes(g,
                                source.getLine(sourceId),
                                parentLeft + ScrollList.paddingX,
                                parentTop + ScrollList.paddingY + i * rowHeight,
                                null);
    }

    // 4. restore clipping
    g.setClip(ox, oy, ow, oh);
  }

  public final synchronized boolean handleKey(int code) {
    boolean handled = false;

    boolean doScroll = false;

    if (code != lastKey) {
      holdStartTime = System.currentTimeMillis();
      lastKey = code;
      lastRepeatTime = System.currentTimeMillis();
      doScroll = true;
    }
    // Integer.MAX_VALUE is still recorded as lastKey and returns unhandled, so the next real key
    // counts as a fresh press.
    if (code == Integer.MAX_VALUE) {
      return false;
    }

    // key repeat speeds up while held, at most x4
    int subSpeed = (int) ((System.currentTimeMillis() - holdStartTime) / 500) + 1;
    if (subSpeed > 4) {
      subSpeed = 4;
    }
    int repeat = repeatDelay / subSpeed;

    if ((doScroll || System.currentTimeMillis() - lastRepeatTime > repeat)
        && code != Integer.MAX_VALUE) {
      // Only negative key codes are tested for up and down.
      if (code < 0) {
        if (GameState.translateKey(code) == Canvas.DOWN) {
          scrollDown();
          handled = true;
        }
        else if (GameState.translateKey(code) == Canvas.UP) {
          scrollUp();
          handled = true;
        }
      }

      // The repeat clock advances even when the key was neither up nor down.
      lastRepeatTime = System.currentTimeMillis();
    }

    return handled;
  }

  public final int getInnerWidth() {
    return width - 2 * paddingX;
  }

  public final int getInnerHeight() {
    return height - 2 * paddingY;
  }

  public static int getPaddingX() {
    return paddingX;
  }

  public static int getPaddingY() {
    return paddingY;
  }

  public final void setSource(WrappedText source) {
    this.scrollOffset = 0;
     this.source = source;
     itemCount = source.getLineCount();
  }

  public void scrollUp() {
    if (scrollOffset > 0) {
      scrollOffset--;
    }
  }

  public void scrollDown() {
    // With 10 lines and 5 visible rows, scrolling stops at offset 6, so rows 6..9 show above one
    // empty slot.
    if (scrollOffset + visibleCount < itemCount + 1) {
      scrollOffset++;
    }
  }

}
