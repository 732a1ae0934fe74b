/*
 * A titled radio-style group: a bold title followed by at most three options added with addOption.
 * Each option is drawn with a mark image showing whether it is the confirmed one. Keys move a
 * cursor among the options and confirm the option under it, and moving past either end deselects
 * the group. Size, layout and hit testing all stack the title and option heights vertically, and
 * contains also moves the cursor to the touched option.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SelectorMenu extends Widget {
  public TextLabel title = null;

  /**
   * Index 0 is drawn beside unconfirmed options, index 1 beside the confirmed one.
   */
  public Image[] markImages = {null, null};
  public TextLabel[] options = null;
  public int numOptions = 0;
  public int confirmedIndex = 0;
  public int cursorIndex = 0;

  public int markX = 0;

  public SelectorMenu(Widget parent, int x, int y, int titleIndex) {
    super(parent, x, y, 0, 0);
    selectable = true;
    setSelected(false);
    title = new TextLabel(this, 0, 0, titleIndex, GameState.getBoldFont());
    options = new TextLabel[3];
    width = title.getWidth();
  	// Starts with the second option confirmed.
  	confirmedIndex = 1;

    try {
      markImages[0] = Image.createImage(GameState.markImagePaths[0]);
      markImages[1] = Image.createImage(GameState.markImagePaths[1]);
      // Places the mark so it ends 3 px before x = 20, where option text starts; a 10 px mark
      // gives markX = 7.
      markX = 20 - markImages[0].getWidth() - 3;
    }
    catch (IOException e) {
      // With no marks, none are drawn and getWidth adds no mark width.
      markImages[0] = null;
      markImages[1] = null;
    }
  }

  public final boolean handleKey(int code) {
    if (!isActive()) {
      return false;
    }

    boolean result = false;
    // Confirm keys are mapped codes -5 or -6, or the RIGHT or FIRE game actions; confirming copies
    // the cursor into confirmedIndex.
    if (GameState.mapKeyCode(code) == -5 ||
        GameState.mapKeyCode(code) == -6 ||
        GameState.translateKey(code) == Canvas.RIGHT ||
        GameState.translateKey(code) == Canvas.FIRE) {
      confirmedIndex = cursorIndex;
      result = true;
    }
    else if (code < 0) {
      if (GameState.translateKey(code) == Canvas.UP) {
        // Stepping above the first option deselects the group instead of wrapping.
        if (cursorIndex - 1 < 0) {
          setSelected(false);
        }
        else {
          cursorIndex--;
        }
        result = true;
      }
      else if (GameState.translateKey(code) == Canvas.DOWN) {
        // Stepping below the last option deselects the group instead of wrapping.
        if (cursorIndex + 1 >= numOptions) {
          setSelected(false);
        }
        else {
          cursorIndex++;
        }
        result = true;
      }
    }

    return result;
  }

  public final void paint(Graphics g, int parentLeft, int parentTop) {
    title.paint(g, parentLeft + left, parentTop + getTop());
    int y = title.getHeight();

    for (int i = 0; i < numOptions; i++) {


      // The option's selected flag is set only for this draw and cleared after it, so the cursor
      // shows only while the group is active.
      if (isActive() && i == cursorIndex) {
        options[i].selected = true;
      }

      int icon = (i == confirmedIndex ? 1 : 0);

      options[i].paint(g, parentLeft + left, parentTop + getTop() + y);

      if (markImages[icon] != null) {
        // The mark is shifted down by (lineHeight - 10) / 2; for a 14 px line that is 2 px.
        g.drawImage(markImages[icon], markX + parentLeft + left,
                  parentTop + getTop() + y + (GameState.getNormalFont().lineHeight - 10) / 2,
                  Graphics.LEFT | Graphics.TOP);
      }

      y += options[i].getHeight();
      options[i].selected = false;

    }
  }

  public final void addOption(int stringIndex) {
    options[numOptions] = new TextLabel(this, 20, 0,
                               stringIndex, GameState.getNormalFont());
    numOptions++;
  }

  public final int getWidth() {
    int result = title.getWidth();
    int temp = 0;

    for (int i = 0; i < numOptions; i++) {
      // Each option's width plus the mark width and a 3 px gap competes with the title width; a
      // title of 60 and an option of 50 with a 10 px mark give 63.
      if ( (temp = options[i].getWidth() + (markImages[0] == null ? 0 : markImages[0].getWidth()) + 3) >
          result) {
        result = temp;
      }
    }

    return result;
  }

  // style 5 puts the cursor on the first option, 6 on the last
  public final void selectWithStyle(boolean fromTop, byte style) {
    setSelected(fromTop);

    if (style == 5) {
      cursorIndex = 0;
    }
    else if (style == 6) {
      cursorIndex = numOptions - 1;
    }
  }

  public final void layout(int parentLeft) {
    title.layout(parentLeft + left);

    for (int i = 0 ; i < numOptions ; i++) {
      options[i].layout(parentLeft + left);
    }
  }

  public final int getHeight() {
    int result = title.getHeight();
    for (int i = 0; i < numOptions; i++) {
      result += options[i].getHeight();
    }

    return result;
  }

  public final boolean contains(int x, int y) {
    int hy = title.getHeight();

    for (int i = 0; i < numOptions; i++) {
      // Coordinates are moved into the group's frame and below the rows above before each option
      // is asked.
      if (options[i].contains(x - left, y - getTop() - hy)) {
        cursorIndex = i;
        return true;
      }

      hy += options[i].getHeight();
    }

    return false;
  }

}
