/*
 * Abstract base for widgets. Subclasses supply painting and key handling, while the base keeps
 * bounds, a style byte and a selection flag that only selectable widgets can turn on. Hit testing
 * combines the panel's horizontal extent from GameState with the widget's own vertical extent.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Base class for UI widgets with bounds, style, and focus handling.
 */
public abstract class Widget {
    /**
     * Subclasses add this offset to the origin that paint receives as x and y.
     */
    public int left = 0;
    public int top = 0;
    public int width = 0;
    public int height = 0;
    public byte style = 0;
    public boolean selectable = false;
    public boolean selected = false;
    public Widget parent = null;

    public Widget(Widget parent, int left, int top, int width, int height) {
        this.parent = parent;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public abstract void paint(Graphics graphics, int x, int y);

    public abstract boolean handleKey(int key);

    /**
     * The base ignores the x origin; subclasses with children position them here.
     */
    public void layout(int x) {
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * True only for a widget that is both selectable and selected.
     */
    public final boolean isActive() {
        if (selectable && selected) {
            return true;
        }
        return false;
    }

    /**
     * A widget that is not selectable stays unselected whatever value is passed.
     */
    public final void setSelected(boolean value) {
        selected = selectable && value;
    }

    /**
     * The base ignores styleValue.
     */
    public void selectWithStyle(boolean value, byte styleValue) {
        setSelected(value);
    }

    public void setStyle(byte style) {
        this.style = style;
    }

    /**
     * The horizontal test uses GameState's panel bounds instead of this widget's, so any x across
     * the panel matches; all edges are inclusive.
     */
    public boolean contains(int x, int y) {
        if (x >= GameState.getPanelLeft() && x <= GameState.getPanelLeft() + GameState.getPanelWidth() && y >= getTop() && y <= getTop() + getHeight()) {
            return true;
        }
        return false;
    }
}
