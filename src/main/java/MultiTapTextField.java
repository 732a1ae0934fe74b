/*
 * Phone-keypad text field. Each digit key cycles through its row of keyChars, and the chosen
 * character stays pending until another key commits it or 700 ms pass with no change of key.
 * handleKey must be called for every key event and also periodically, because the timeout commit
 * runs only inside it. The last code and the timestamps it records drive debouncing, hold-to-clear
 * and cycling. paint draws the frame, an icon and the text, plus a popup of the key's choices
 * while a character is pending.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MultiTapTextField extends Widget {

	public String text;
	private int frameWidth;
	private int frameHeight;
	private long lastKeyTime;
	private long lastKeyChange;
	public boolean charPending;
	private boolean tapStarted;
	private int pendingKeyCode;
	private int tapIndex;
	private int lastKeyCode;
	public int backgroundColor;
	public int iconId;
	/**
	 * Row n holds the choices for digit key n in tap order.
	 */
	private char[][] keyChars = { { ' ', '0', '.', '-' } , // 0
			{ ' ', '1' },
			{ 'a','b','c','2' },	// 2
			{ 'd', 'e', 'f', '3' },
			{ 'g', 'h', 'i', '4' },
			{ 'j', 'k', 'l', '5' },
			{ 'm', 'n', 'o', '6' },
			{ 'p', 'q', 'r', 's', '7' },
			{ 't', 'u', 'v', '8' },
			{ 'w', 'x', 'y', 'z','9' } // 9
	};

	public boolean otherDictionaryAllowed;
	
	public MultiTapTextField(int left, int top, int width, int height) {
          super(null, left, top, width, height);
		text = "";
		frameWidth = 0;
		frameHeight = 0;
	        lastKeyChange = lastKeyTime = 0;
		charPending = false;
		tapStarted = false;
		pendingKeyCode = 0;
		tapIndex = 0;
		lastKeyCode = 0;
		backgroundColor = 0xffffff;
		iconId = 0;
		otherDictionaryAllowed = true;

		frameWidth = width;
		frameHeight = height;
	}

	/**
	 * Returns true once per started tap, and only while its character is still pending.
	 */
	public final boolean consumeTapStart() {
		if (!charPending) {
			tapStarted = false;
		}

		if (tapStarted) {
			tapStarted = false;
			
			return true;
		}

		return false;
	}

	public final void paint(Graphics g, int xOffset, int yOffset) {
		drawFrame(g, left + xOffset, top + yOffset, iconId);
		if (charPending) {
			drawTapPopup(g, left + xOffset, top + yOffset);
		}
	}

	private void drawFrame(Graphics g, int x, int y, int iconId) {
		g.setColor(backgroundColor);
		g.fillRect(x + 1, y + 1, frameWidth - 2, frameHeight - 2);

		g.setColor(0x444444);
		g.drawLine(x + 1, y + 1, x + frameWidth - 2, y + 1);
		g.drawLine(x + 1, y + 1, x + 1, y + frameHeight - 2);

		g.setColor(0xaaaaaa);
		g.drawLine(x + 1, y + frameHeight - 2, x + frameWidth - 2, y + frameHeight - 2);
		g.drawLine(x + frameWidth - 2, y + 2, x + frameWidth - 2, y + frameHeight - 2);

		int cw = g.getClipWidth(), ch = g.getClipHeight();
		Image icon = null;

		if (backgroundColor == 0xff2222) {
			icon = GameState.getNotFoundImage(iconId);
		} else {
			icon = GameState.getLanguageImage(iconId);
		}

		g.drawImage(icon, x + frameWidth - 18, y + (frameHeight - icon.getHeight()) / 2,
				Graphics.LEFT | Graphics.TOP);

		g.setClip(x + 4, y + 2, frameWidth - 4, frameHeight - 2);
		int textLength;

		// Text that fits in frameWidth - 8 is drawn from the left. Longer text is shifted left so
		// its end stays in view: frameWidth 100 and width 130 move it 34 px, ending 4 px inside
		// the right edge.
		if ((textLength = GameState.getBoldFont().stringWidth(getTrimmedText())) <= frameWidth
				- 8) {
			GameState.getBoldFont().drawString(
					g,
					getTrimmedText(),
					x + 4,
					y
							+ (frameHeight - GameState.getBoldFont().lineHeight)
							/ 2);
		} else {
			GameState.getBoldFont().drawString(
					g,
					getTrimmedText(),
					x - (textLength - frameWidth + 4),
					y
							+ (frameHeight - GameState.getBoldFont().lineHeight)
							/ 2);
		}
		// The clip goes back to origin 0,0 with the saved size, not to the saved position.
		g.setClip(0, 0, cw, ch);
	}

	private void drawTapPopup(Graphics g, int x, int y) {
		byte index = keyToIndex(pendingKeyCode);
		String text = "";
		for (int i = 0; i < keyChars[index].length; i++) {
			text = text + keyChars[index][i];
		}
		int width = GameState.getNormalFont().stringWidth(text) + 8;
		int height = 20;
		if (GameState.fontSize == 1) {
			height += 2;
		}

		// The popup sits 5 px in from the field's right edge and starts 10 px above its bottom,
		// hanging below it.
		x = x + frameWidth - (width + 5);
		y = y + frameHeight - 10;
		g.setColor(0xeeeeee);
		g.fillRect(x, y, width, height);
		g.setColor(0x999999);
		g.drawRect(x, y, width, height);

		// draw tap marker
		g.setColor(0xaaaaaa);
		// The highlight starts after the width of the choices before tapIndex and spans the
		// current choice plus 2 px.
		g.fillRect(x + 4 + GameState.getNormalFont().stringWidth(text.substring(0, tapIndex)), 
				y + 2, 
				GameState.getNormalFont().charCodeWidth(keyChars[index][tapIndex]) + 2, 
				height - 4);
		GameState.getNormalFont().drawString(g, text, x + 4, y + (height - GameState.getNormalFont().lineHeight + 1) / 2);
	}

	private static byte keyToIndex(int keyCode) {
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			return (byte) (keyCode - Canvas.KEY_NUM0);
		}

		return -1;
	}

	/**
	 * Text grows only while it has at most 100 characters. charPending is left set, so callers
	 * clear it themselves.
	 */
	private boolean commitPendingChar() {
		if (charPending && text.length() <= 100) {
			text += keyChars[keyToIndex(pendingKeyCode)][tapIndex];
			
			return true;
		}
		
		return false;
	}

	/**
	 * pendingKeyCode is set only for digit keys, which drawTapPopup and commitPendingChar rely on
	 * when they index keyChars.
	 */
	private void startPending(int keyCode) {
            commitPendingChar();

            byte index = keyToIndex(keyCode);

            if (index == -1) return;

            charPending = true;
            tapStarted = true;
            pendingKeyCode = keyCode;
            tapIndex = 0;
	}

	private void deleteChar() {
            backgroundColor = 0xffffff;
            if(text.length() > 0) {
              text = text.substring(0, text.length() - 1);
            }
	}

	private boolean handleKeyPress(int keyCode) {
            // The same code arriving within 500 ms of the last processed call is ignored;
            // lastKeyTime is updated only below this check.
            if (keyCode == lastKeyCode && System.currentTimeMillis() - lastKeyTime < 500L) {
              return false;
            }

            boolean handled = false;

            // Codes of 32 and up that are not dial keys are inserted as characters, after any
            // pending character is committed.
            if (keyCode >= 32 && !GameState.isDialKey(keyCode)) {
              // add directly, after the pending character
              commitPendingChar();
              charPending = false;
              text += (char) keyCode; // cast to char
              handled = true;
              otherDictionaryAllowed = true;
            } else if (keyToIndex(keyCode) == -1) { // special key
                if (keyCode == '*' || GameState.translateKey(keyCode) == Canvas.LEFT ||
                    GameState.mapKeyCode(keyCode) == -8) {

                  // hold to clear all...
                  if (keyCode == lastKeyCode && System.currentTimeMillis() - lastKeyChange >= 1000L) {
                    // erase...
                    text = "";
                    backgroundColor = 0xffffff;
                    handled = true;
                    otherDictionaryAllowed = false;
                  } else {
                    if (charPending) {
                      charPending = false; // erase pending character
                    } else { // delete character as normal
                      deleteChar();
                    }
                    handled = true;
                    otherDictionaryAllowed = true;
                  }
                } else if (keyCode == '#' || GameState.translateKey(keyCode) == Canvas.RIGHT ||
                           GameState.mapKeyCode(keyCode) == -4) {
                  // empty pending character
                  if (charPending) {
                    commitPendingChar();
                    charPending = false;
                  }

                  handled = true;
                  otherDictionaryAllowed = true;
                }
            } else if (lastKeyCode != keyCode) {
                otherDictionaryAllowed = true;
                
                if (keyCode == pendingKeyCode && charPending) {
                  // step to next character
                  tapIndex = (tapIndex + 1) % keyChars[keyToIndex(pendingKeyCode)].length;
                  handled = true;
                } else {
                  startPending(keyCode);
                  handled = true;
                }
            }
            lastKeyTime = System.currentTimeMillis();

            return handled;
	}

	public final boolean handleKey(int keyCode) {
            boolean needUpdate = false;

            if (keyCode != lastKeyCode) {
              lastKeyChange = System.currentTimeMillis();
            }
            // Integer.MAX_VALUE skips key handling but still records the code and runs the timeout
            // check below.
            if (keyCode != Integer.MAX_VALUE) {
              needUpdate = handleKeyPress(keyCode);
            }

            lastKeyCode = keyCode;
            // When the timeout commits, its result replaces needUpdate, so a commit refused on a
            // full field reports false.
            if (charPending && (System.currentTimeMillis() - lastKeyChange > 700L)) {
              // commit the pending character once 700ms have passed since the last key change
              needUpdate = commitPendingChar();
              charPending = false;
              otherDictionaryAllowed = true;
            }

            return needUpdate;
	}

	/**
	 * Only leading spaces are removed.
	 */
	public final String getTrimmedText() {
            int i;

            for (i = 0; i < text.length() && text.charAt(i) == ' '; i++) {}

            return text.substring(i);
	}
}
