import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Toggle button widget with text and dual-state icon.
 */
public final class ToggleButton extends Widget {
    public TextLabel textPanel = null;
    public Image[] icons = {null, null};
    public boolean checked = false;

    public ToggleButton(Widget parent, int x, int y, int width, int labelWidth) {
        super(parent, x, y, width, 0);
        selectable = true;
        setSelected(false);
        checked = false;
        textPanel = new TextLabel(this, 0, 0, labelWidth, GameState.getBoldFont());
        try {
            icons[0] = Image.createImage(GameState.markImagePaths[0]);
            icons[1] = Image.createImage(GameState.markImagePaths[1]);
        } catch (IOException ex) {
            icons[0] = null;
            icons[1] = null;
        }
    }

    public final boolean handleKey(int key) {
        if (!isActive()) {
            return false;
        }
        if (GameState.mapKeyCode(key) == -5 || GameState.mapKeyCode(key) == -6 || GameState.translateKey(key) == 5 || GameState.translateKey(key) == 8) {
            checked = !checked;
            return true;
        }
        if (key < 0 && (GameState.translateKey(key) == 1 || GameState.translateKey(key) == 6)) {
            setSelected(false);
            return true;
        }
        return false;
    }

    public final void paint(Graphics graphics, int x, int y) {
        textPanel.getWidth2();
        if (isActive()) {
            textPanel.selected = true;
        }
        int idx = checked ? 1 : 0;
        textPanel.paint(graphics, x + left + (icons[idx] == null ? 0 : icons[idx].getWidth()) + 4, y + getTop());
        if (icons[idx] != null) {
            graphics.drawImage(icons[idx], x + left, y + getTop() + 2, 20);
        }
        textPanel.selected = false;
    }

    public final int getWidth2() {
        return textPanel.getWidth2() + 6 + (icons[0] == null ? 0 : icons[0].getWidth());
    }

    public final void layout(int x) {
        textPanel.layout(x + left + (icons[0] == null ? 0 : icons[0].getWidth()) + 4);
    }

    public final int getHeight2() {
        return textPanel.getHeight2();
    }
}
