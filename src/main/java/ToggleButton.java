/*
 * Checkbox-style widget: a bold label preceded by one of two mark images, chosen by the checked
 * flag. While selected, it flips checked on FIRE, RIGHT or keys that mapKeyCode maps to -5 or -6.
 * It drops the selection on UP or DOWN with a negative key code. The width and the label position
 * include the mark image only when it loaded.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Toggle button widget with text and dual-state icon.
 */
public final class ToggleButton extends Widget {
    public TextLabel label = null;
    public Image[] icons = {null, null};
    public boolean checked = false;

    public ToggleButton(Widget parent, int x, int y, int width, int textIndex) {
        super(parent, x, y, width, 0);
        // Selectable must be set first, because setSelected keeps true only for selectable
        // widgets.
        selectable = true;
        setSelected(false);
        checked = false;
        label = new TextLabel(this, 0, 0, textIndex, GameState.getBoldFont());
        // If either image fails to load, both are dropped and the label is laid out with no mark.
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
        // Toggling consumes the key.
        if (GameState.mapKeyCode(key) == -5 || GameState.mapKeyCode(key) == -6 || GameState.translateKey(key) == Canvas.RIGHT || GameState.translateKey(key) == Canvas.FIRE) {
            checked = !checked;
            return true;
        }
        // UP or DOWN gives up the selection and reports the key as handled.
        if (key < 0 && (GameState.translateKey(key) == Canvas.UP || GameState.translateKey(key) == Canvas.DOWN)) {
            setSelected(false);
            return true;
        }
        return false;
    }

    public final void paint(Graphics graphics, int x, int y) {
        if (isActive()) {
            // The highlight flag lives on the label, so it is set only for this paint and cleared
            // at the end.
            label.selected = true;
        }
        int idx = checked ? 1 : 0;
        // The label starts 4 pixels right of the mark, and the mark is drawn 2 pixels below the
        // top.
        label.paint(graphics, x + left + (icons[idx] == null ? 0 : icons[idx].getWidth()) + 4, y + getTop());
        if (icons[idx] != null) {
            graphics.drawImage(icons[idx], x + left, y + getTop() + 2, Graphics.LEFT | Graphics.TOP);
        }
        label.selected = false;
    }

    public final int getWidth() {
        // The width counts 6 pixels of spacing and the width of icons[0] for both states.
        return label.getWidth() + 6 + (icons[0] == null ? 0 : icons[0].getWidth());
    }

    public final void layout(int x) {
        label.layout(x + left + (icons[0] == null ? 0 : icons[0].getWidth()) + 4);
    }

    public final int getHeight() {
        return label.getHeight();
    }
}
