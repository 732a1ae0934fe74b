/*
 * Text label that can be switched on from the keyboard while active. A confirm key (mapped code -5
 * or -6, or RIGHT or FIRE) sets toggled, and an up or down key deselects the item. Only toggleOff
 * clears the flag; handleKey never does.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ToggleItem extends TextLabel {
  public         boolean      toggled = false;

  public ToggleItem(Widget parent, int x, int y, int textIndex, BitmapFont f) {
    super(parent, x, y, textIndex, f);
    selectable = true;
  }

  public final void paint(Graphics g, int parentLeft, int parentTop) {
    super.paint(g, parentLeft, parentTop);
  }

  public final boolean handleKey(int code) {
    if (!isActive()) {
      return false;
    }

    boolean result = false;

    if (GameState.mapKeyCode(code) == -5 ||
        GameState.mapKeyCode(code) == -6 ||
        GameState.translateKey(code) == Canvas.RIGHT ||
        GameState.translateKey(code) == Canvas.FIRE) {
      toggleOn();
      result = true;
    }
    else if (code < 0) {
      if (GameState.translateKey(code) == Canvas.UP ||
          GameState.translateKey(code) == Canvas.DOWN) {
        setSelected(false);
        result = true;
      }
    }

    return result;
  }

  private void toggleOn() {
    toggled = true;
  }

  public final void toggleOff() {
    toggled = false;
  }

}
