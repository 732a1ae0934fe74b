import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScrollPanel extends Widget {
	public Widget[] items = null;
	public int itemCount = 0;
	public int contentHeight = 0;
	public int selectedIndex = -1;
	public boolean hasHeader = false;
	public int scrollOffset = 0;
	private int viewHeight = 0;

	public ScrollPanel(Widget parent, int x, int y, int w, int h,
			int capacity, boolean hasHeader) {
		super(parent, x, y, w, h);
		this.items = new Widget[capacity];
		this.itemCount = 0;
		this.contentHeight = Globals.menuLevel;
		this.hasHeader = hasHeader;
		this.viewHeight = h;
	}

	public final void paint(Graphics g, int x, int y) {
		int savedClipX = g.getClipX();
		int savedClipY = g.getClipY();
		int savedClipW = g.getClipWidth();
		int savedClipH = g.getClipHeight();

		g.setClip(this.x + x, this.y + y, this.getWidth(), this.viewHeight);

		g.setColor(12303291);
		g.fillRect(this.x + x, this.y + y,
				this.getWidth(), this.getHeight() > this.viewHeight ? this.viewHeight : this.getHeight());

		int headerHeight = Globals.getNormalFont().lineHeight + 3;
		if (this.hasHeader) {
			g.setColor(11184810);
			g.fillRect(this.x + x, this.getContentY() + y,
					this.getWidth(), headerHeight);
		}

		g.setColor(10066329);
		g.drawRect(this.x + x, this.y + y,
				this.getWidth() - 1, this.getHeight() > this.viewHeight - 1 ? this.viewHeight - 1 : this.getHeight());
		if (this.hasHeader) {
			g.drawLine(this.x + x,
					this.getContentY() + y + headerHeight,
					this.x + x + this.getWidth() - 1,
					this.getContentY() + y + headerHeight);
		}

		int offset = Globals.menuLevel;
		for (int i = 0; i < this.itemCount; i++) {
			this.alignItem(i);
			this.items[i].y = offset;
			offset += this.items[i].getHeight();
			this.items[i].paint(g,
					this.x + x,
					this.getContentY() + y);
		}

		g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
	}

	private void selectPrevious() {
		int visited = 0;
		for (int i = 0; i < this.itemCount; i++) {
			int index = (this.itemCount + this.selectedIndex - 1 - i) % this.itemCount;
			if (this.items[index].focusable) {
				this.selectedIndex = index;
				this.items[index].setFocus(true, (byte) 6);
				this.scrollToItem(index);
				return;
			}
		}
	}

	private void selectNext() {
		int visited = 0;
		for (int i = 0; i < this.itemCount; i++) {
			int index = (this.selectedIndex + 1 + i) % this.itemCount;
			if (this.items[index].focusable) {
				this.selectedIndex = index;
				this.items[index].setFocus(true, (byte) 5);
				this.scrollToItem(index);
				return;
			}
		}
	}

	// Adjusts the scroll offset so that the item lies inside the visible area.
	private void scrollToItem(int index) {
		int relY = this.getContentY() + this.items[index].getContentY();
		if (relY + this.items[index].getHeight() > this.y + this.viewHeight) {
			this.scrollOffset += (this.y + this.viewHeight) - (relY + this.items[index].getHeight());
		} else if (relY < this.y) {
			this.scrollOffset -= relY - this.y;
		}
	}

	public final boolean handleKey(int keyCode) {
		if (this.selectedIndex < 0) {
			return false;
		}
		if (this.items[this.selectedIndex].handleKey(keyCode)) {
			if (!this.items[this.selectedIndex].capturesNavigation()
					&& keyCode < 0) {
				if (((Canvas) Globals.getGameCanvas()).getGameAction(keyCode) == 1) {
					this.selectPrevious();
				} else if (((Canvas) Globals.getGameCanvas()).getGameAction(keyCode) == 6) {
					this.selectNext();
				}
			}
			return true;
		}
		return false;
	}

	public final void focusLast() {
		this.items[this.selectedIndex].setFocus(false);
		this.selectedIndex = this.itemCount - 1;
		this.items[this.selectedIndex].setFocus(true, (byte) 5);
		this.scrollToItem(this.selectedIndex);
	}

	public final void addItem(Widget item, byte flags) {
		if (this.itemCount >= this.items.length) {
			return;
		}
		this.items[this.itemCount] = item;
		this.items[this.itemCount].parent = this;
		this.items[this.itemCount].y = this.contentHeight;
		this.contentHeight += this.items[this.itemCount].getHeight();
		this.items[this.itemCount].setFlags(flags);
		this.alignItem(this.itemCount);
		if (this.selectedIndex < 0
				&& this.items[this.itemCount].focusable) {
			this.selectedIndex = this.itemCount;
			this.items[this.itemCount].setFocus(true);
		}
		this.itemCount++;
	}

	public final void layout(int centerX) {
		int totalHeight = Globals.menuLevel;
		for (int i = 0; i < this.itemCount; i++) {
			this.items[i].layout(this.x + centerX);
			totalHeight += this.items[i].getHeight();
		}
		this.height = totalHeight;
		this.centerVertically();
	}

	// Centers the panel on the screen, but never above the top margin.
	private void centerVertically() {
		this.y = (Globals.getScreenHeight() - 22 - this.getHeight()
				- 2 * Globals.rowHeight) / 2;
		if (this.getContentY() < Globals.rowHeight) {
			this.y = Globals.rowHeight;
		}
	}

	private void alignItem(int index) {
		if (this.items[index].align == 0) {
			this.items[index].x = Globals.padding;
		}
		else if (this.items[index].align == 1) {
			this.items[index].x = (this.getWidth() - this.items[index].getWidth()) / 2;
		}
		else if (this.items[index].align == 2) {
			this.items[index].x = this.getWidth() - this.items[index].getWidth()
					- Globals.padding;
		}
	}

	public final int getContentY() {
		return this.y + this.scrollOffset;
	}

	public final boolean selectAt(int x, int y) {
		for (int i = 0; i < this.itemCount; i++) {
			if (this.items[i].focusable
					&& this.items[i].contains(x, y - this.getContentY())) {
				this.items[this.selectedIndex].setFocus(false);
				this.items[i].setFocus(true);
				this.selectedIndex = i;
				return true;
			}
		}
		return false;
	}

	public final boolean contains(int px, int py) {
		int h = this.getHeight() > this.viewHeight ? this.viewHeight : this.getHeight();
		return px >= Globals.getCenterX()
				&& px <= Globals.getCenterX() + Globals.getPanelSize()
				&& py >= this.getContentY()
				&& py <= this.getContentY() + h;
	}
}
