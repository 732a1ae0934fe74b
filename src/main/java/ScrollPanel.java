/*
 * A scrollable, clipped panel that stacks up to a fixed number of child widgets vertically.
 * addItem appends each child below the last and selects the first selectable one, and layout
 * recomputes the total height and centres the panel. paint clips to the visible height, draws the
 * background, optional header band and border, then restacks and paints every child. Key and
 * pointer input move the selection, and scrollToItem shifts scrollOffset so the selected child
 * stays visible. Child tops are relative to getContentY, which is top plus scrollOffset.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScrollPanel extends Widget {
	public Widget[] items = null;
	public int itemCount = 0;
	public int contentHeight = 0;
	public int selectedIndex = -1;
	public boolean hasHeader = false;
	public int scrollOffset = 0;
	/**
	 * Visible height, fixed at construction; layout may make height larger, and then only this
	 * much is shown.
	 */
	private int viewHeight = 0;

	public ScrollPanel(Widget parent, int x, int y, int w, int h,
			int capacity, boolean hasHeader) {
		super(parent, x, y, w, h);
		this.items = new Widget[capacity];
		this.itemCount = 0;
		// Content starts below menuInset, so the first item's top equals menuInset.
		this.contentHeight = GameState.menuInset;
		this.hasHeader = hasHeader;
		this.viewHeight = h;
	}

	public final void paint(Graphics g, int x, int y) {
		int savedClipX = g.getClipX();
		int savedClipY = g.getClipY();
		int savedClipW = g.getClipWidth();
		int savedClipH = g.getClipHeight();

		// Clipping to viewHeight cuts off children scrolled outside the view; the saved clip is
		// restored after painting.
		g.setClip(this.left + x, this.top + y, this.getWidth(), this.viewHeight);

		g.setColor(0xbbbbbb);
		g.fillRect(this.left + x, this.top + y,
				this.getWidth(), this.getHeight() > this.viewHeight ? this.viewHeight : this.getHeight());

		int headerHeight = GameState.getNormalFont().lineHeight + 3;
		if (this.hasHeader) {
			g.setColor(0xaaaaaa);
			g.fillRect(this.left + x, this.getContentY() + y,
					this.getWidth(), headerHeight);
		}

		g.setColor(0x999999);
		g.drawRect(this.left + x, this.top + y,
				this.getWidth() - 1, this.getHeight() > this.viewHeight - 1 ? this.viewHeight - 1 : this.getHeight());
		if (this.hasHeader) {
			g.drawLine(this.left + x,
					this.getContentY() + y + headerHeight,
					this.left + x + this.getWidth() - 1,
					this.getContentY() + y + headerHeight);
		}

		// Tops are recomputed on every paint, so child height changes after addItem still stack
		// correctly.
		int offset = GameState.menuInset;
		for (int i = 0; i < this.itemCount; i++) {
			this.alignItem(i);
			this.items[i].top = offset;
			offset += this.items[i].getHeight();
			this.items[i].paint(g,
					this.left + x,
					this.getContentY() + y);
		}

		g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
	}

	private void selectPrevious() {
		for (int i = 0; i < this.itemCount; i++) {
			// itemCount is added before subtracting so the modulo stays non-negative: with 4 items
			// and selectedIndex 0, i = 0 gives index 3, wrapping to the last item.
			int index = (this.itemCount + this.selectedIndex - 1 - i) % this.itemCount;
			if (this.items[index].selectable) {
				this.selectedIndex = index;
				this.items[index].selectWithStyle(true, (byte) 6);
				this.scrollToItem(index);
				return;
			}
		}
	}

	private void selectNext() {
		for (int i = 0; i < this.itemCount; i++) {
			int index = (this.selectedIndex + 1 + i) % this.itemCount;
			if (this.items[index].selectable) {
				this.selectedIndex = index;
				this.items[index].selectWithStyle(true, (byte) 5);
				this.scrollToItem(index);
				return;
			}
		}
	}

	// Adjusts the scroll offset so that the item lies inside the visible area.
	private void scrollToItem(int index) {
		int relY = this.getContentY() + this.items[index].getTop();
		// Example: top 20, viewHeight 100, scrollOffset 0, item top 110 and height 20 give relY
		// 130 and bottom 150 > 120, so scrollOffset becomes -30 and the item's bottom lands on
		// 120.
		if (relY + this.items[index].getHeight() > this.top + this.viewHeight) {
			this.scrollOffset += (this.top + this.viewHeight) - (relY + this.items[index].getHeight());
		} else if (relY < this.top) {
			// An item above the view raises scrollOffset by the gap, putting its top on the
			// panel's top.
			this.scrollOffset -= relY - this.top;
		}
	}

	public final boolean handleKey(int keyCode) {
		if (this.selectedIndex < 0) {
			return false;
		}
		// The selected child gets the key first; UP and DOWN move the selection only when it
		// handled the key, is not active and the code is negative.
		if (this.items[this.selectedIndex].handleKey(keyCode)) {
			if (!this.items[this.selectedIndex].isActive()
					&& keyCode < 0) {
				if (GameState.getGameCanvas().getGameAction(keyCode) == Canvas.UP) {
					this.selectPrevious();
				} else if (GameState.getGameCanvas().getGameAction(keyCode) == Canvas.DOWN) {
					this.selectNext();
				}
			}
			return true;
		}
		return false;
	}

	public final void focusLast() {
		// Expects an existing selection, because the current one is deselected first.
		this.items[this.selectedIndex].setSelected(false);
		this.selectedIndex = this.itemCount - 1;
		this.items[this.selectedIndex].selectWithStyle(true, (byte) 5);
		this.scrollToItem(this.selectedIndex);
	}

	public final void addItem(Widget item, byte style) {
		// Items beyond capacity are silently dropped.
		if (this.itemCount >= this.items.length) {
			return;
		}
		this.items[this.itemCount] = item;
		this.items[this.itemCount].parent = this;
		this.items[this.itemCount].top = this.contentHeight;
		this.contentHeight += this.items[this.itemCount].getHeight();
		this.items[this.itemCount].setStyle(style);
		this.alignItem(this.itemCount);
		if (this.selectedIndex < 0
				&& this.items[this.itemCount].selectable) {
			this.selectedIndex = this.itemCount;
			this.items[this.itemCount].setSelected(true);
		}
		this.itemCount++;
	}

	public final void layout(int panelLeft) {
		int totalHeight = GameState.menuInset;
		for (int i = 0; i < this.itemCount; i++) {
			this.items[i].layout(this.left + panelLeft);
			totalHeight += this.items[i].getHeight();
		}
		// Height becomes menuInset plus the sum of the child heights.
		this.height = totalHeight;
		this.centerVertically();
	}

	// Centers the panel on the screen, but never above the top margin.
	private void centerVertically() {
		// Example: screen height 320, height 200, topMargin 10 give (320 - 22 - 200 - 20) / 2 =
		// 39.
		this.top = (GameState.getScreenHeight() - 22 - this.getHeight()
				- 2 * GameState.topMargin) / 2;
		if (this.getContentY() < GameState.topMargin) {
			this.top = GameState.topMargin;
		}
	}

	private void alignItem(int index) {
		// Style 0 sits at the left padding, 1 is centred, 2 sits at the right padding; any other
		// style keeps its left.
		if (this.items[index].style == 0) {
			this.items[index].left = GameState.padding;
		}
		else if (this.items[index].style == 1) {
			this.items[index].left = (this.getWidth() - this.items[index].getWidth()) / 2;
		}
		else if (this.items[index].style == 2) {
			this.items[index].left = this.getWidth() - this.items[index].getWidth()
					- GameState.padding;
		}
	}

	public final int getContentY() {
		return this.top + this.scrollOffset;
	}

	public final boolean selectAt(int x, int y) {
		for (int i = 0; i < this.itemCount; i++) {
			if (this.items[i].selectable
					&& this.items[i].contains(x, y - this.getContentY())) {
				this.items[this.selectedIndex].setSelected(false);
				this.items[i].setSelected(true);
				this.selectedIndex = i;
				return true;
			}
		}
		return false;
	}

	public final boolean contains(int px, int py) {
		// Horizontally the hit area is the panel column from GameState; vertically it spans the
		// visible height from getContentY.
		int h = this.getHeight() > this.viewHeight ? this.viewHeight : this.getHeight();
		return px >= GameState.getPanelLeft()
				&& px <= GameState.getPanelLeft() + GameState.getPanelWidth()
				&& py >= this.getContentY()
				&& py <= this.getContentY() + h;
	}
}
