/*
 * Holds up to five AlignedWidget slots; each setter binds a slot to a position index from 0 to 4
 * and a key code. Painting fills a grey background, reapplies each slot's index as its style and
 * paints the slots in order. Pointer presses and layout refreshes are passed to every filled slot.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Container that positions up to five aligned slots.
 */
public final class SlotPanel extends Widget {
    /**
     * A slot's array index equals the alignment and style index it is given.
     */
    public AlignedWidget[] slots = {null, null, null, null, null};

    public SlotPanel(int x, int y, int width, int height) {
        super(null, x, y, width, height);
    }

    /**
     * Binds the slot to position 0 with the key code; any slot already there is replaced.
     */
    public final void setFirstSlot(AlignedWidget slot, int keyCode) {
        slot.setAlignment((byte) 0, keyCode);
        slots[0] = slot;
    }

    public final void setSecondSlot(AlignedWidget slot, int keyCode) {
        slot.setAlignment((byte) 1, keyCode);
        slots[1] = slot;
    }

    public final void setThirdSlot(AlignedWidget slot, int keyCode) {
        slot.setAlignment((byte) 2, keyCode);
        slots[2] = slot;
    }

    public final void setFourthSlot(AlignedWidget slot, int keyCode) {
        slot.setAlignment((byte) 3, keyCode);
        slots[3] = slot;
    }

    public final void setFifthSlot(AlignedWidget slot, int keyCode) {
        slot.setAlignment((byte) 4, keyCode);
        slots[4] = slot;
    }

    /**
     * Styles are reapplied on every paint, so a style set elsewhere is reset to the slot's index.
     */
    public final void paint(Graphics graphics, int x, int y) {
        graphics.setColor(0xbbbbbb);
        graphics.fillRect(left + x, top + y, getWidth(), getHeight());
        if (slots[0] != null) {
            slots[0].setStyle((byte) 0);
        }
        if (slots[1] != null) {
            slots[1].setStyle((byte) 1);
        }
        if (slots[2] != null) {
            slots[2].setStyle((byte) 2);
        }
        if (slots[3] != null) {
            slots[3].setStyle((byte) 3);
        }
        if (slots[4] != null) {
            slots[4].setStyle((byte) 4);
        }
        for (int i = 0; i < 5; i++) {
            if (slots[i] != null) {
                slots[i].paint(graphics, x, y);
            }
        }
    }

    /**
     * The panel itself consumes no keys.
     */
    public final boolean handleKey(int key) {
        return false;
    }

    /**
     * Every filled slot receives the press and decides on its own whether the point hits it.
     */
    public final void dispatchPointer(int x, int y) {
        for (int j = 0; j < 5; j++) {
            if (slots[j] != null) {
                slots[j].pressAt(x, y);
            }
        }
    }

    /**
     * Recomputes the layout of each filled slot.
     */
    public final void refreshSlots() {
        for (int i = 0; i < 5; i++) {
            if (slots[i] != null) {
                slots[i].onLayout();
            }
        }
    }
}
