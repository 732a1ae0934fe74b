/*
 * Renders dictionary entries, parsed from a circular byte buffer owned by the current
 * WordDictionary, into a ring of TextLayout rows that scrolls one row at a time, with an optional
 * word cursor. Entries end at -2 or -1 bytes. appendMarkup splits each entry at marker bytes and
 * feeds the pieces through appendWords, appendPart and appendText, which wrap them onto the row
 * chosen by writeIndex and advanceLine. advanceWindow and retreatWindow keep only the entries
 * around the visible window, fetching neighbours through loadPrevious and loadNext and dropping
 * the rows of entries that leave. A low-priority worker thread rebuilds the rows when
 * setDictionary asks for it, and each frame is drawn off-screen by renderFrame and then swapped in
 * for paint.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scrolling view of paginated dictionary messages with touch/key navigation.
 */
public final class MessageView extends ScrollList implements Runnable {
    /**
     * Ring index of the row now receiving text; it is -1 during a rebuild until the first headword
     * opens row 0.
     */
    private int writeIndex = 0;
    /**
     * Buffer offset just past the last entry laid out below the window; loadPrevious parses the
     * next entry from here.
     */
    private int scanOffset = 0;
    public WordDictionary[] dictionaries = null;
    public byte dictionaryIndex = 0;
    /**
     * Scratch array that readEntry fills with one word of the other dictionary.
     */
    private byte[] entryBuffer = null;
    /**
     * Set by the worker for the whole rebuild; paint shows the busy image and consumeUpdate holds
     * back while it is true.
     */
    public boolean busy = false;
    private boolean rebuilding = false;
    private boolean updatePending = false;
    /**
     * Set by cancelRender during a rebuild; the parsing loops check it and stop early, and the
     * worker then skips the redraw.
     */
    private boolean cancelled = false;
    /**
     * Polled by the worker thread every 50 ms; setDictionary sets it to start a background
     * rebuild.
     */
    private boolean refreshRequested = false;
    public boolean busyMarkShown = false;
    /**
     * Net rows scrolled since the last rebuild: +1 per advanceWindow, -1 per retreatWindow.
     */
    private int scrolledLines = 0;
    /**
     * Ring of rows indexed modulo itemCount; scrollOffset is the first visible row, and null marks
     * an unfilled slot.
     */
    public TextLayout[] lines = null;
    /**
     * Image shown by paint; renderFrame draws into frontBuffer and then swaps the two, so paint
     * shows the last completed frame.
     */
    private Image backBuffer = null;
    private Image frontBuffer = null;
    private Thread worker = null;
    public long lastPaintTime = 0L;
    /**
     * Item index within the cursor row, in the terms of TextLayout's focus methods.
     */
    public int cursorIndex = 0;
    /**
     * Cursor row relative to scrollOffset, from 0 to visibleCount - 1.
     */
    public int cursorLine = 0;
    public boolean showCursor = true;

    /**
     * Sizes the ring at 100 rows more than the visibleCount computed by ScrollList, then allocates
     * the images and starts the worker.
     */
    public MessageView(int x, int y, int width, int height, WordDictionary[] dictionaries) {
        super(null, x, y, width, height);
        repeatDelay = 150;
        itemCount = (byte) (100 + visibleCount);
        lines = new TextLayout[itemCount];
        scrollOffset = 0;
        this.dictionaries = dictionaries;
        entryBuffer = null;
        createBuffers();
    }

    /**
     * After the base layout recomputes visibleCount, the ring is sized for 100 spare rows; the
     * array is reallocated only when it must grow, and that discards the rows it held.
     */
    public final void onLayout() {
        super.onLayout();
        byte previousCount = itemCount;
        itemCount = (byte) (50 + visibleCount + 50);
        if (previousCount < itemCount) {
            lines = new TextLayout[itemCount];
        }
    }

    /**
     * Appends text, a byte run and a suffix as one unit in the paragraph font, or in the wrapped
     * variant when wrapped is set. If the unit would pass the inner width, it first moves to a new
     * row indented 15, even when the current row is empty.
     */
    private void appendText(String text, byte[] bytes, int offset, int length, String suffix, int lineIndex, boolean wrapped) {
        BitmapFont font = wrapped ? GameState.getWrappedParagraphFont() : GameState.getParagraphFont();
        int textWidth = font.stringWidth(text);
        int bytesWidth = font.bytesWidthRange(bytes, offset, length);
        int suffixWidth = font.stringWidth(suffix);
        if (lines[writeIndex].nextX + (textWidth + bytesWidth + suffixWidth) > getInnerWidth()) {
            advanceLine(lineIndex);
            lines[writeIndex].clear(15);
        }
        lines[writeIndex].appendText(font, text, textWidth, false, null);
        lines[writeIndex].appendBytes(font, bytes, offset, length, bytesWidth, false, null);
        lines[writeIndex].appendText(font, suffix, suffixWidth, false, null);
    }

    /**
     * Like appendText, but measures and draws the bytes through the word table of the current
     * dictionary, or of the other of the two when otherDictionary is set. It appends nothing
     * before the first row exists. It wraps only when the current row already holds something, so
     * an over-wide unit takes an empty row on its own.
     */
    private void appendPart(String text, byte[] bytes, int offset, int length, String suffix, int lineIndex, BitmapFont font, int indent, boolean otherDictionary) {
        ByteLookupTable table = dictionaries[otherDictionary ? (dictionaryIndex + 1) % 2 : dictionaryIndex].wordTable;
        int textWidth = font.stringWidth(text);
        int bytesWidth = font.bytesWidthWithTable(bytes, offset, length, table);
        int suffixWidth = font.stringWidth(suffix);
        int total = textWidth + bytesWidth + suffixWidth;
        if (writeIndex == -1) {
            return;
        }
        if (lines[writeIndex].nextX + total > getInnerWidth() && lines[writeIndex].nextX > 0) {
            advanceLine(lineIndex);
            lines[writeIndex].clear(indent);
        }
        lines[writeIndex].appendText(font, text, textWidth, false, null);
        lines[writeIndex].appendBytes(font, bytes, offset, length, bytesWidth, otherDictionary, table);
        lines[writeIndex].appendText(font, suffix, suffixWidth, false, null);
    }

    /**
     * Splits a byte run at the font's encoding of a space so that each word wraps on its own,
     * adding a space after every word but the last; the suffix follows the last word. Indices wrap
     * modulo GameState.doubleTileSize because a run may cross the end of the circular buffer.
     */
    private void appendWords(String text, byte[] bytes, int offset, int length, String suffix, int lineIndex, BitmapFont font, int indent, boolean otherDictionary) {
        int wordStart = 0;
        for (int i = 0; i < length; i++) {
            if (bytes[(offset + i) % GameState.doubleTileSize] == font.encodeChar(' ')) {
                appendPart(wordStart == offset ? text : "", bytes, (wordStart + offset) % GameState.doubleTileSize, i - wordStart, "", lineIndex, font, indent, otherDictionary);
                lines[writeIndex].appendText(font, " ", font.stringWidth(" "), false, null);
                wordStart = i + 1;
            }
        }
        appendPart("", bytes, (wordStart + offset) % GameState.doubleTileSize, length - wordStart, suffix, lineIndex, font, indent, otherDictionary);
    }

    /**
     * Moves writeIndex one slot forward (which == 0) or back (which == 1) around the ring and puts
     * a fresh TextLayout there; any other value replaces the current slot in place. Writing
     * backward is how loadNext lays out an entry above the window.
     */
    private void advanceLine(int which) {
        if (which == 0) {
            writeIndex = (writeIndex + 1) % itemCount;
        } else if (which == 1) {
            writeIndex = (writeIndex - 1 + itemCount) % itemCount;
        }
        lines[writeIndex] = new TextLayout(20);
    }

    /**
     * Reads three bytes as base-keyLength digits, most significant first: with keyLength 10, the
     * bytes 1, 2, 3 give 123. Only the second and third reads wrap around the buffer.
     */
    private int readCode(byte[] bytes, int index) {
        return (bytes[index] & 255) * dictionaries[dictionaryIndex].keyLength * dictionaries[dictionaryIndex].keyLength + (bytes[(index + 1) % GameState.doubleTileSize] & 255) * dictionaries[dictionaryIndex].keyLength + (bytes[(index + 2) % GameState.doubleTileSize] & 255);
    }

    /**
     * Opens a row indented 10 and lists, separated by ", ", the words that the other dictionary
     * returns for each 3-byte code in the run. For count 9 the codes sit at offsets 0, 3 and 6:
     * the first separator is appended directly, and the second comes as the suffix of the code at
     * 3. Returns at once if the render is cancelled after a lookup.
     */
    private void appendCodes(byte[] bytes, int start, int count, int lineIndex) {
        advanceLine(lineIndex);
        lines[writeIndex].clear(10);
        int pos = start;
        entryBuffer = new byte[dictionaries[(dictionaryIndex + 1) % 2].maxWordLength];
        short len = dictionaries[(dictionaryIndex + 1) % 2].readEntry(readCode(bytes, pos), entryBuffer);
        if (cancelled) {
            return;
        }
        appendWords("", entryBuffer, 0, len, "", lineIndex, GameState.getNormalFont(), 10, true);
        if (count > 3) {
            int sepWidth = GameState.getNormalFont().stringWidth(", ");
            lines[writeIndex].appendText(GameState.getNormalFont(), ", ", sepWidth, false, null);
        }
        for (int j = 3; j < count; j += 3) {
            int codePos = (start + j) % GameState.doubleTileSize;
            entryBuffer = new byte[dictionaries[(dictionaryIndex + 1) % 2].maxWordLength];
            short len2 = dictionaries[(dictionaryIndex + 1) % 2].readEntry(readCode(bytes, codePos), entryBuffer);
            if (cancelled) {
                return;
            }
            appendWords("", entryBuffer, 0, len2, j < count - 3 ? ", " : "", lineIndex, GameState.getNormalFont(), 10, true);
        }
    }

    /**
     * Lays out one entry. Bytes -3 to -7 are markers, and the segment before each marker is drawn
     * by the marker that opened it: the initial headword (-2) in bold on a new row tagged
     * entryPart 0, -6 as a comma-separated list, and -4 or -3 in brackets with the paragraph or
     * the wrapped font. A -7 hands the rest of the entry to appendCodes. The last row is tagged
     * entryPart 2, which the scrolling code uses to find where an entry ends.
     */
    private void appendMarkup(byte[] bytes, int start, int count, int lineIndex) {
        int segStart = 0;
        byte lastMarker = -2;
        for (int j = 0; j < count && !cancelled; j++) {
            int pos = (start + j) % GameState.doubleTileSize;
            if (bytes[pos] == -3 || bytes[pos] == -4 || bytes[pos] == -5 || bytes[pos] == -6 || bytes[pos] == -7) {
                switch (lastMarker) {
                    case -6:
                        appendWords("", bytes, (start + segStart) % GameState.doubleTileSize, j - segStart, ", ", lineIndex, GameState.getNormalFont(), 10, true);
                        break;
                    case -4:
                        appendText(" [", bytes, (start + segStart) % GameState.doubleTileSize, j - segStart, "]", lineIndex, false);
                        break;
                    case -3:
                        appendText(" [", bytes, (start + segStart) % GameState.doubleTileSize, j - segStart, "]", lineIndex, true);
                        break;
                    case -2:
                        advanceLine(lineIndex);
                        lines[writeIndex].entryPart = 0;
                        appendWords("", bytes, (start + segStart) % GameState.doubleTileSize, j - segStart, "", lineIndex, GameState.getBoldFont(), 0, false);
                        break;
                    default:
                        break;
                }
                // The first list marker of a run opens a new row indented 10, and the -6 segments
                // that follow it share rows.
                if (lastMarker != -6 && bytes[pos] == -6) {
                    advanceLine(lineIndex);
                    lines[writeIndex].clear(10);
                }
                lastMarker = bytes[pos];
                segStart = j + 1;
            }
            if (bytes[pos] == -7) {
                // Lets other threads run before the possibly long code lookup.
                Thread.yield();
                appendCodes(bytes, (start + segStart) % GameState.doubleTileSize, count - segStart, lineIndex);
                lines[writeIndex].entryPart = 2;
                return;
            }
            // Yields on each byte so the UI thread keeps running during long rebuilds.
            Thread.yield();
        }
        // Nothing has been written yet, so there is no row to tag.
        if (writeIndex < 0) {
            return;
        }
        appendWords("", bytes, (start + segStart) % GameState.doubleTileSize, count - segStart, "", lineIndex, GameState.getNormalFont(), 10, true);
        lines[writeIndex].entryPart = 2;
    }

    /**
     * Parses the entry that starts at scanOffset into rows after the last visible one, writing
     * forward. Returns false when that offset holds the -1 end marker or no terminator lies within
     * one buffer length; otherwise scanOffset moves past the terminator, and the entry's last row
     * keeps it as its anchor.
     */
    private boolean loadPrevious() {
        writeIndex = (scrollOffset + visibleCount - 1) % itemCount;
        byte[] buffer = dictionaries[dictionaryIndex].buffer;
        int scan = scanOffset;
        for (int i = 0; i < GameState.doubleTileSize; i++) {
            int idx = (scan + i) % GameState.doubleTileSize;
            if (buffer[idx] == -1 && i == 0) {
                return false;
            }
            if (buffer[idx] == -2 || buffer[idx] == -1) {
                appendMarkup(buffer, scan % GameState.doubleTileSize, i, 0);
                scanOffset = (i + 1 + scan) % GameState.doubleTileSize;
                lines[writeIndex].anchor = scanOffset;
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the entry at the dictionary cursor into the rows just above scrollOffset. The rows
     * are written backward, so the headword lands nearest the window, and the block is reversed
     * afterward.
     */
    private boolean loadNext() {
        writeIndex = scrollOffset;
        byte[] buffer = dictionaries[dictionaryIndex].buffer;
        int cursor = dictionaries[dictionaryIndex].cursor;
        for (int j = 0; j < GameState.doubleTileSize; j++) {
            int pos = (cursor + j) % GameState.doubleTileSize;
            if (buffer[pos] == -1 && j == 0) {
                return false;
            }
            if (buffer[pos] == -2 || buffer[pos] == -1) {
                appendMarkup(buffer, cursor, j, 1);
                lines[writeIndex].anchor = pos + 1;
                break;
            }
        }
        // Undoes the ring wrap so that span counts the rows written: with itemCount 120,
        // scrollOffset 1 and writeIndex 119, writeIndex becomes -1 and span is 2.
        if (writeIndex > scrollOffset) {
            writeIndex -= itemCount;
        }
        int span = scrollOffset - writeIndex;
        // Swaps mirrored pairs. For span 3 the rows at scrollOffset-1 and scrollOffset-3 trade
        // places, which puts the headword first and the anchored last row just above the window.
        for (int step = 1; step <= span / 2; step++) {
            TextLayout tmp = lines[(scrollOffset - step + itemCount) % itemCount];
            lines[(scrollOffset - step + itemCount) % itemCount] = lines[(scrollOffset - (span + 1) + step + itemCount) % itemCount];
            lines[(scrollOffset - (span + 1) + step + itemCount) % itemCount] = tmp;
        }
        return true;
    }

    /**
     * Scrolls one row down, loading the row after the window on demand. It refuses only when no
     * such row can be loaded and the last visible row is empty too.
     */
    private boolean advanceWindow() {
        if (lines[(scrollOffset + visibleCount) % itemCount] == null && !loadPrevious() && lines[(scrollOffset + visibleCount - 1) % itemCount] == null) {
            return false;
        }
        // When the row leaving the top ends an entry, the dictionary moves to its next entry.
        // Every row of the leaving entry, back to its entryPart 0 headword, is then released.
        if (lines[scrollOffset] != null && lines[scrollOffset].entryPart == 2) {
            dictionaries[dictionaryIndex].seekNext();
            int idx = scrollOffset;
            while (true) {
                if (lines[idx].entryPart == 0) {
                    lines[idx].clearItems();
                    lines[idx] = null;
                    break;
                }
                lines[idx].clearItems();
                lines[idx] = null;
                idx = (idx - 1 + itemCount) % itemCount;
            }
        }
        scrollOffset = (scrollOffset + 1) % itemCount;
        scrolledLines++;
        // Asks for a collection when less than 1024 bytes are free, since scrolling discards rows.
        if (Runtime.getRuntime().freeMemory() < 1024L) {
            System.gc();
        }
        return true;
    }

    /**
     * Scrolls one row up. If the slot above the window is empty, it first loads the previous entry
     * there through seekPrev and loadNext, and it fails if either step does.
     */
    private boolean retreatWindow() {
        if (lines[(scrollOffset - 1 + itemCount) % itemCount] == null) {
            if (!dictionaries[dictionaryIndex].seekPrev()) {
                return false;
            }
            if (!loadNext()) {
                return false;
            }
        }
        // If the row just below the window starts an entry, that whole entry is released up to its
        // entryPart 2 row. scanOffset is reset to the anchor of the last visible row so that
        // loadPrevious parses the entry again later.
        if (lines[(scrollOffset + visibleCount) % itemCount] != null && lines[(scrollOffset + visibleCount) % itemCount].entryPart == 0) {
            int cur = scrollOffset;
            byte step = visibleCount;
            while (true) {
                int idx = (cur + step) % itemCount;
                if (lines[idx].entryPart == 2) {
                    lines[idx].clearItems();
                    lines[idx] = null;
                    scanOffset = lines[(scrollOffset + visibleCount - 1) % itemCount].anchor;
                    break;
                }
                lines[idx].clearItems();
                lines[idx] = null;
                cur = idx;
                step = 1;
            }
        }
        scrollOffset = (scrollOffset - 1 + itemCount) % itemCount;
        scrolledLines--;
        if (Runtime.getRuntime().freeMemory() < 1024L) {
            System.gc();
        }
        return true;
    }

    /**
     * Ignored while a rebuild runs, after a cancel, or while the canvas is suspended. Without the
     * word cursor it scrolls one row. With it, it moves to the previous focusable item, stepping
     * to earlier rows and scrolling when the cursor is on the top row.
     */
    public final void scrollUp() {
        if (cancelled || rebuilding || GameState.getGameCanvas().suspended) {
            return;
        }
        if (!GameState.getWordCursor()) {
            retreatWindow();
            renderFrame(frontBuffer.getGraphics());
            return;
        }
        int found = -1;
        int cursor = cursorIndex;
        int line = cursorLine;
        while (found < 0) {
            found = lines[(scrollOffset + line + itemCount) % itemCount].previousFocusable(cursor);
            if (found < 0) {
                if (line <= 0) {
                    if (!retreatWindow()) {
                        renderFrame(frontBuffer.getGraphics());
                        // At the very start, the cursor is settled on the first focusable item by
                        // searching forward instead.
                        if (cursorLine == 0) {
                            scrollDown();
                        }
                        return;
                    }
                } else {
                    line--;
                }
                // A new row is searched from its end, that is, from its item count.
                cursor = lines[(scrollOffset + line + itemCount) % itemCount].count;
                continue;
            }
            cursor = found;
        }
        cursorLine = line;
        cursorIndex = cursor;
        renderFrame(frontBuffer.getGraphics());
    }

    /**
     * Forward counterpart of scrollUp. The cursor stops at the second-to-last visible row and the
     * window scrolls instead, and each new row is searched from -1 so that its first item counts.
     * It stops with nothing changed on reaching an empty row.
     */
    public final void scrollDown() {
        if (cancelled || rebuilding || GameState.getGameCanvas().suspended) {
            return;
        }
        if (!GameState.getWordCursor()) {
            advanceWindow();
            renderFrame(frontBuffer.getGraphics());
            return;
        }
        int found = -1;
        int cursor = cursorIndex;
        int line = cursorLine;
        while (found < 0) {
            if (lines[(scrollOffset + line) % itemCount] == null) {
                return;
            }
            found = lines[(scrollOffset + line) % itemCount].nextFocusable(cursor);
            if (found < 0) {
                if (line >= visibleCount - 2) {
                    if (!advanceWindow()) {
                        renderFrame(frontBuffer.getGraphics());
                        return;
                    }
                } else {
                    line++;
                }
                cursor = -1;
                continue;
            }
            cursor = found;
        }
        cursorLine = line;
        cursorIndex = cursor;
        renderFrame(frontBuffer.getGraphics());
    }

    /**
     * True once the view has moved from the position set by the last rebuild; one scroll down
     * followed by one scroll up counts as zero.
     */
    public final boolean isScrolled() {
        if (scrolledLines != 0) {
            return true;
        }
        return false;
    }

    /**
     * Blits the last completed frame. The busy image is overlaid 4 pixels inside the bottom-right
     * corner while busy with the mark enabled, or whenever the canvas is suspended; busyMarkShown
     * and lastPaintTime record what was drawn and when.
     */
    public final void paint(Graphics graphics, int x, int y) {
        graphics.drawImage(backBuffer, x + left, y + getTop(), Graphics.LEFT | Graphics.TOP);
        if (GameState.busyMarkEnabled && busy || GameState.getGameCanvas().suspended) {
            graphics.drawImage(GameState.getBusyImage(), x + left + width - GameState.getBusyImage().getWidth() - 4, y + getTop() + height - GameState.getBusyImage().getHeight() - 4, Graphics.LEFT | Graphics.TOP);
            busyMarkShown = true;
        } else {
            busyMarkShown = false;
        }
        lastPaintTime = System.currentTimeMillis();
    }

    private void swapBuffers() {
        Image temp = frontBuffer;
        frontBuffer = backBuffer;
        backBuffer = temp;
    }

    /**
     * Draws the background, a darker top and left border, a lighter bottom and right border, the
     * language icon and the rows. It then swaps buffers so the new image becomes the one paint
     * shows; every caller passes frontBuffer's graphics.
     */
    private void renderFrame(Graphics graphics) {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(0x444444);
        graphics.drawLine(0, 0, width, 0);
        graphics.drawLine(0, 0, 0, height);
        graphics.setColor(0x999999);
        graphics.drawLine(0, height - 1, width - 1, height - 1);
        graphics.drawLine(width - 1, 1, width - 1, height - 1);
        graphics.drawImage(GameState.getLanguageImage(direction), width - 17, 4, Graphics.LEFT | Graphics.TOP);
        paintItems(graphics, 0, 0);
        swapBuffers();
    }

    /**
     * Clips to the inner area and paints visible rows until the first empty slot. The cursor
     * highlight is painted before its row so the text lies over it, and the caller's clip is
     * restored at the end.
     */
    public final void paintItems(Graphics graphics, int x, int y) {
        if (lines == null) {
            return;
        }
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.setClip(x + ScrollList.getPaddingX(), y + ScrollList.getPaddingY(), getInnerWidth(), getInnerHeight());
        for (int i = 0; i < visibleCount; i++) {
            int idx = (scrollOffset + i) % itemCount;
            if (lines[idx] == null) {
                break;
            }
            if (showCursor && GameState.getWordCursor() && i == cursorLine) {
                lines[idx].paintItem(graphics, cursorIndex, x + ScrollList.paddingX, y + ScrollList.paddingY + i * rowHeight);
            }
            lines[idx].paint(graphics, x + ScrollList.paddingX, y + ScrollList.paddingY + i * rowHeight);
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Reports a finished refresh once, and only after the worker is no longer busy.
     */
    public final boolean consumeUpdate() {
        if (updatePending && !busy) {
            updatePending = false;
            return true;
        }
        return false;
    }

    /**
     * Both images match the widget size. The worker starts here, so it may run before the
     * constructor returns.
     */
    private void createBuffers() {
        backBuffer = Image.createImage(getWidth(), getHeight());
        frontBuffer = Image.createImage(getWidth(), getHeight());
        worker = new Thread(this);
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();
    }

    /**
     * Polls every 50 ms for a requested rebuild and skips it while busy or suspended. After a
     * rebuild that was not cancelled, it places the word cursor with scrollDown, which also
     * renders, or renders directly, and then repaints the canvas. An exception clears busy and
     * rebuilding, and the loop goes on.
     */
    public final void run() {
        while (true) {
            try {
                while (true) {
                    if (Thread.currentThread() != worker) {
                        continue;
                    }
                    if (refreshRequested && !busy && !GameState.getGameCanvas().suspended) {
                        cancelled = false;
                        busy = true;
                        rebuilding = true;
                        refreshRequested = false;
                        rebuildLines();
                        rebuilding = false;
                        if (!cancelled) {
                            if (GameState.getWordCursor()) {
                                scrollDown();
                            } else {
                                renderFrame(frontBuffer.getGraphics());
                            }
                            GameState.getGameCanvas().repaint();
                        }
                        busy = false;
                        cancelled = false;
                    }
                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException ie) {
                        // ignore
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                busy = false;
                rebuilding = false;
            }
        }
    }

    /**
     * Flags a cancel only while a rebuild is in progress, so a stale request cannot stop a later
     * rebuild.
     */
    public final void cancelRender() {
        if (busy) {
            cancelled = true;
        }
    }

    /**
     * Switches the dictionary and leaves the rebuild to the worker; a pending update for the old
     * dictionary is dropped.
     */
    public final void setDictionary(byte index) {
        cancelRender();
        updatePending = false;
        dictionaryIndex = index;
        refreshRequested = true;
    }

    /**
     * Rebuilds on the calling thread rather than on the worker, then renders and flags the update
     * for consumeUpdate.
     */
    public final void refresh() {
        rebuildLines();
        if (!cancelled) {
            renderFrame(frontBuffer.getGraphics());
            updatePending = true;
        }
    }

    /**
     * Discards all rows and lays out entries from the dictionary cursor forward. It stops when
     * visibleCount rows are filled, at the -1 end marker, or after one pass over the whole buffer.
     */
    private void rebuildLines() {
        for (int i = 0; i < itemCount; i++) {
            if (lines[i] != null) {
                lines[i].clearItems();
            }
            lines[i] = null;
        }
        scrollOffset = 0;
        cursorLine = scrollOffset;
        cursorIndex = 0;
        writeIndex = -1;
        byte[] buffer = dictionaries[dictionaryIndex].buffer;
        int cursor = dictionaries[dictionaryIndex].cursor;
        int start = cursor;
        scanOffset = cursor;
        for (int j = 0; j < GameState.doubleTileSize && writeIndex < visibleCount; j++) {
            int pos = (cursor + j) % GameState.doubleTileSize;
            if (buffer[pos] == -2 || buffer[pos] == -1) {
                // The length wraps around the buffer: with doubleTileSize 100, start 95 and pos 5,
                // the entry is 10 bytes.
                appendMarkup(buffer, start, (pos - start + GameState.doubleTileSize) % GameState.doubleTileSize, 0);
                // An entry that produced no row leaves start unchanged, so its bytes are parsed
                // again together with the next entry.
                if (writeIndex < 0) {
                    continue;
                }
                start = pos + 1;
                scanOffset = start;
                // Each entry's last row records where the next entry begins, for use by
                // retreatWindow.
                lines[writeIndex].anchor = scanOffset;
            }
            if (buffer[pos] == -1) {
                break;
            }
            Thread.yield();
        }
        scrolledLines = 0;
    }

    /**
     * Returns the text of the item under the word cursor; the cursor row must be filled.
     */
    public final String currentText() {
        return lines[(scrollOffset + cursorLine) % itemCount].getText(cursorIndex);
    }

    public final void redraw() {
        renderFrame(frontBuffer.getGraphics());
    }

    /**
     * Finds the row under y, counting the boundary between two rows as part of the upper one, and
     * moves the cursor to the item under x. Returns false when y falls on a row with no item at x,
     * below the last filled row, or outside the window.
     */
    public final boolean handleTouch(int x, int y) {
        int rowY = getTop() + ScrollList.paddingY;
        for (int j = 0; j < visibleCount; j++) {
            int idx = (scrollOffset + j) % itemCount;
            if (lines[idx] == null) {
                break;
            }
            if (y >= rowY && y <= rowY + rowHeight) {
                int hit;
                if ((hit = lines[idx].indexAt(x - left - ScrollList.paddingX)) >= 0) {
                    cursorLine = j;
                    cursorIndex = hit;
                    renderFrame(frontBuffer.getGraphics());
                    return true;
                }
                return false;
            }
            rowY += rowHeight;
        }
        return false;
    }
}
