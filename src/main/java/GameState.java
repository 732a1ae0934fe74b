/*
 * Keeps the program's shared static state: fonts, images, panel layout, key layout, user settings
 * and the reader for the interface text. loadFonts fills the fonts and derives the letter and
 * bracket codes that compareText, compareTextAt and WrappedText rely on, so it must run before any
 * of them. detectKeyLayout probes the canvas, and initialize returns the layout it found.
 * mapKeyCode, isDialKey and translateKey then interpret key codes by that layout. loadSettings and
 * saveSettings move the settings to and from a single record in the device record store.
 * initialize needs the screen width set first and stores the canvas before loading texts, because
 * the wrap width is read from the canvas.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public abstract class GameState {
	
	/**
	 * Created on the first loadFonts call and reloaded in place on later calls, so their character
	 * tables are read only once.
	 */
	private static BitmapFont normalFont = null;
	private static BitmapFont boldFont = null;
	
	/**
	 * The wrapped paragraph font is built from the paragraph font and copied from it again after
	 * each reload, so the two stay in step.
	 */
	private static MaskedImage paragraphFont = null;
	private static MaskedImage wrappedParagraphFont = null;
	
	public static final String[] dataPaths = {"/data/A", "/data/B"};
	
	/**
	 * compareTextAt wraps its read index modulo doubleTileSize, so that value is the length of the
	 * ring buffer it reads; 10 * 512 = 5120 gives a ring of 10240 bytes.
	 */
	public static short tileStep = 1;
	public static short tileSize = 10 * 512;
	public static short doubleTileSize = (short) (2 * tileSize);
	
	/**
	 * initialize puts element 0 of each pair into languageImages and element 1 into
	 * notFoundImages, with the second-language pair at index 0 and the first-language pair at
	 * index 1.
	 */
	private static final String[] secondLanguageImagePaths = {"/images/b.png", "/images/d.png"};
	private static final String[] firstLanguageImagePaths = {"/images/a.png", "/images/c.png"};
	public static final String[] barImagePaths = {"/images/h.png", "/images/i.png"};
	public static final String[] directionImagePaths = {"/images/j.png", "/images/k.png"};
	public static final String[] markImagePaths = {"/images/e.png", "/images/f.png"};
	
	public static GameScreen gameCanvas = null;
	
	//key layout found by detectKeyLayout, -1 when none matched
	private static int keyLayout = 0;
	
	private static Image busyImage = null;
	private static Image[] languageImages = null;
	private static Image[] notFoundImages = null;
	
	/**
	 * Only a starting value, since initialize calls updatePanelWidth, which replaces it.
	 */
	private static int panelWidth = 200;
	public static int padding = 5;
	public static int menuInset = 3;
	
	public static int edgeMargin = 6;
	public static int topMargin = 6;
	private static int panelLeft = 5;
	
	public static boolean searchBoth = true;
	private static byte languageIndex = 0;
	public static byte typingMode = 0;
	public static byte requestMode = 2;
	public static boolean busyMarkEnabled = true;
	/**
	 * Starts equal to typingMode (0); isSearchWhileTyping is true for every mode except
	 * requestMode (2).
	 */
	private static byte mode = typingMode;
	private static boolean wordCursor = true;
	
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	public static boolean musicMuted = false;
	/**
	 * 0 selects the small font set and a 128-pixel panel; any other value selects the large set
	 * and a 170-pixel panel.
	 */
	public static byte fontSize = 0;
	public static final String[] textPaths = {"/a.txt", "/b.txt"};
	
	public static byte uiLineCount = 25;
	public static ResourceLines textReader = null;
	public static int lastCharIndex = 230;
	
	/**
	 * These hold font codes, not characters. They stay 0 until loadFonts encodes them.
	 */
	public static byte letterStart = 0;
	public static byte letterEnd = 0;
	public static byte markupOpen = 0;
	public static byte markupClose = 0;
	public static byte commentOpen = 0;
	public static byte commentClose = 0;
	
	/**
	 * size must not exceed 16383, or doubling it overflows short and the ring length turns
	 * negative.
	 */
	public static void setTileSize(short size, byte step) {
		tileSize = size;
		tileStep = step;
		doubleTileSize = (short) (2 * tileSize);
	}
	
	public static int getPanelWidth() {
		return panelWidth;
	}
	
	/**
	 * Clamps the panel to the screen minus both edge margins and then centres it. Example: on a
	 * 176-pixel screen with the large font, 170 is more than 176 - 12 = 164, so the width becomes
	 * 164 and the left edge (176 - 164) / 2 = 6. With the small font the width stays 128 and the
	 * left edge is 24.
	 */
	public static void updatePanelWidth() {
		panelWidth = fontSize == 0 ? 128 : 170;
		if (panelWidth > getScreenWidth() - 2 * edgeMargin) {
			panelWidth = getScreenWidth() - 2 * edgeMargin;
		}
		updatePanelLeft();
	}
	
	private static void updatePanelLeft() {			
		panelLeft = (getScreenWidth() - panelWidth) / 2; 
	}
	
	public static int getPanelLeft() {
		return panelLeft;
	}
	
	public static BitmapFont getNormalFont() {
		return normalFont;	
	}
	
	public static BitmapFont getBoldFont() {
		return boldFont;		
	}
	
	public static void setScreenWidth(int aWidth) {
		screenWidth = aWidth;
	}
	
	public static void setScreenHeight(int aHeight) {
		screenHeight = aHeight;
	}
	
	public static BitmapFont getParagraphFont() {
		return paragraphFont;
	}
	
	public static BitmapFont getWrappedParagraphFont() {
		return wrappedParagraphFont;
	}
	
	public static Image getLanguageImage(int index) {
		return languageImages[index];
	}
	
	public static Image getNotFoundImage(int index) {
		return notFoundImages[index];
	}
	
	/**
	 * The first call builds new fonts from the character tables. Later calls reload the glyph
	 * files into the existing objects and reuse their charMap, so changing fontSize and calling
	 * again swaps the font set without rereading the tables.
	 */
	public static void loadFonts() throws IOException {
		if (fontSize == 0) {
			if (normalFont == null) {
				CharTable table = new CharTable("/font/table");
				CharTable proportionalTable = new CharTable("/font/ptable");
				normalFont = new BitmapFont("/font/ns", table);
				boldFont = new BitmapFont("/font/bs", table);
				paragraphFont = new MaskedImage("/font/ps", proportionalTable);
				wrappedParagraphFont = new MaskedImage(paragraphFont);
			} else {
				normalFont.load("/font/ns", normalFont.charMap);
				boldFont.load("/font/bs", boldFont.charMap);
				paragraphFont.load("/font/ps", paragraphFont.charMap);
				wrappedParagraphFont.copyFrom(paragraphFont);
			}
		} else if (normalFont == null) {
			CharTable table = new CharTable("/font/table");
			CharTable proportionalTable = new CharTable("/font/ptable");
			normalFont = new BitmapFont("/font/nl", table);
			boldFont = new BitmapFont("/font/bl", table);
			paragraphFont = new MaskedImage("/font/pl", proportionalTable);
			wrappedParagraphFont = new MaskedImage(paragraphFont);
		} else {
			normalFont.load("/font/nl", normalFont.charMap);
			boldFont.load("/font/bl", boldFont.charMap);
			paragraphFont.load("/font/pl", paragraphFont.charMap);
			wrappedParagraphFont.copyFrom(paragraphFont);
		}
		// Recomputed on every call so the markers always match whichever font set was loaded last.
		letterStart = normalFont.encodeChar('a');
		letterEnd = normalFont.encodeChar('z');
		markupOpen = normalFont.encodeChar('[');
		markupClose = normalFont.encodeChar(']');
		commentOpen = normalFont.encodeChar('(');
		commentClose = normalFont.encodeChar(')');
	}
	
	/**
	 * Each probe asks the canvas whether one known set of key codes maps to FIRE and the four
	 * directions. The probes run in the order 0, 2, 1 and a later match overwrites an earlier one.
	 * Each probe has its own catch, so a code that getGameAction rejects with
	 * IllegalArgumentException ends only that probe.
	 */
	public static void detectKeyLayout(Canvas canvas) {
		keyLayout = -1;
		
		try {
			if (canvas.getGameAction(-5) == Canvas.FIRE && canvas.getGameAction(-1) == Canvas.UP && canvas.getGameAction(-2) == Canvas.DOWN
					&& canvas.getGameAction(-3) == Canvas.LEFT && canvas.getGameAction(-4) == Canvas.RIGHT) {
				keyLayout = 0;
			}
		} catch (IllegalArgumentException e) {}
		
		try {
			if (canvas.getGameAction(-20) == Canvas.FIRE && canvas.getGameAction(-1) == Canvas.UP && canvas.getGameAction(-6) == Canvas.DOWN
					&& canvas.getGameAction(-2) == Canvas.LEFT && canvas.getGameAction(-5) == Canvas.RIGHT) {
				keyLayout = 2;
			}
		} catch (IllegalArgumentException e) {}
		
		try {
			if (canvas.getGameAction(-26) == Canvas.FIRE && canvas.getGameAction(-59) == Canvas.UP && canvas.getGameAction(-60) == Canvas.DOWN
					&& canvas.getGameAction(-61) == Canvas.LEFT && canvas.getGameAction(-62) == Canvas.RIGHT) {
				keyLayout = 1;
			}
		} catch (IllegalArgumentException e) {}
	}
	
	/**
	 * Uses the current screen width through updatePanelWidth, so setScreenWidth must be called
	 * before this. The canvas is stored before setLanguageIndex because the text reader takes its
	 * wrap width from the canvas. The returned layout is only meaningful if detectKeyLayout ran
	 * first; otherwise it is the default 0.
	 */
	public static int initialize(GameScreen canvas) throws IOException {
		languageImages = new Image[2];
		languageImages[0] = Image.createImage(secondLanguageImagePaths[0]);
		languageImages[1] = Image.createImage(firstLanguageImagePaths[0]);
		notFoundImages = new Image[2];
		notFoundImages[0] = Image.createImage(secondLanguageImagePaths[1]);
		notFoundImages[1] = Image.createImage(firstLanguageImagePaths[1]);
		
		busyImage = Image.createImage("/images/g.png");
		updatePanelWidth();
		
		gameCanvas = canvas;
		setLanguageIndex(languageIndex);
		
		System.gc();
		return keyLayout;
	}
	
	public static WrappedText getTextReader() {
		return textReader;
	}
	
	public static Image getBusyImage() {
		return busyImage;
	}
	
	public static GameScreen getGameCanvas() {
		return gameCanvas;
	}
	
	public static int getKeyLayout() {
		return keyLayout;
	}
	
	/**
	 * Orders two encoded strings letter by letter by translated code. It skips [..] markup, (..)
	 * comments and any code outside letterStart..letterEnd. Each pass of the loop moves past at
	 * most one skipped code, on the left side first, then the right. Example: "a(x)b" and "ab"
	 * match a with a, the left side skips to ")", passes it as a non-letter, then matches b with
	 * b, giving 0.
	 */
	public static int compareText(byte[] left, byte[] right) {
		int leftPointer = 0;
		int rightPointer = 0;
		while (leftPointer < left.length && rightPointer < right.length) {
			if (leftPointer < left.length && left[leftPointer] == markupOpen) {
				while (leftPointer < left.length && left[leftPointer] != markupClose) {
					leftPointer++;
				}
			} 
			if (leftPointer < left.length && left[leftPointer] == commentOpen) {
				while (leftPointer < left.length && left[leftPointer] != commentClose) {
					leftPointer++;
				}
			}
			if (rightPointer < right.length && right[rightPointer] == markupOpen) {
				while (rightPointer < right.length && right[rightPointer] != markupClose) {
					rightPointer++;
				}
			}
			if (rightPointer < right.length && right[rightPointer] == commentOpen) {
				while (rightPointer < right.length && right[rightPointer] != commentClose) {
					rightPointer++;
				}
			}
			if (leftPointer < left.length && (GameState.getNormalFont().translateCode(left[leftPointer]) < GameState.letterStart || GameState.getNormalFont().translateCode(left[leftPointer]) > GameState.letterEnd)) {
				leftPointer++;
			} else if (rightPointer < right.length && (GameState.getNormalFont().translateCode(right[rightPointer]) < GameState.letterStart || GameState.getNormalFont().translateCode(right[rightPointer]) > GameState.letterEnd)) {
				rightPointer++;
			} else {
				if (leftPointer < left.length && rightPointer < right.length) {
					if (GameState.getNormalFont().translateCode(left[leftPointer]) < GameState.getNormalFont().translateCode(right[rightPointer])) {
						return -1;
					} else if (GameState.getNormalFont().translateCode(left[leftPointer]) > GameState.getNormalFont().translateCode(right[rightPointer])) {
						return 1;
					}
				}
				leftPointer++;
				rightPointer++;
			}
		}
		// If letters remain on only one side, the shorter string sorts first, so "ab" against
		// "abc" gives -1. Leftover non-letters alone still give 0.
		while (rightPointer < right.length) {
			if (GameState.getNormalFont().translateCode(right[rightPointer]) >= GameState.letterStart && GameState.getNormalFont().translateCode(right[rightPointer]) <= GameState.letterEnd) {
				return -1;
			}
			rightPointer++;
		}
		while (leftPointer < left.length) {
			if (GameState.getNormalFont().translateCode(left[leftPointer]) >= GameState.letterStart && GameState.getNormalFont().translateCode(left[leftPointer]) <= GameState.letterEnd) {
				return 1;
			}
			leftPointer++;
		}
		return 0;
	}
	
	//compares text stored in a ring buffer of doubleTileSize bytes, starting at offset, with the first length bytes of word
	public static int compareTextAt(byte[] list, byte[] word, int offset, int length) {
		int listOffset = 0;
		int wordOffset = 0;
		int realIndex = 0;
		byte listCode = 0;
		byte wordCode = 0;
		// The loop is driven by word; listOffset advances separately and wraps through the ring.
		// Example: an offset of 10238 with a ring of 10240 reads indexes 10238, 10239, 0, 1.
		while (wordOffset < length) {
			realIndex = (offset + listOffset) % GameState.doubleTileSize;
			listCode = GameState.getNormalFont().translateCode(list[realIndex]);
			if (wordOffset < length) {
				wordCode = GameState.getNormalFont().translateCode(word[wordOffset]);
			}
			if (list[realIndex] == GameState.markupOpen) {
				while (list[realIndex] != GameState.markupClose) {
					realIndex = (offset + ++listOffset) % GameState.doubleTileSize;
				}
				listCode = GameState.getNormalFont().translateCode(list[realIndex]);
			}
			if (list[realIndex] == GameState.commentOpen) {
				while (list[realIndex] != GameState.commentClose) {
					realIndex = (offset + ++listOffset) % GameState.doubleTileSize;
				}
				listCode = GameState.getNormalFont().translateCode(list[realIndex]);
			}
			if (wordOffset < length && word[wordOffset] == GameState.markupOpen) {
				while (wordOffset < length && word[wordOffset] != GameState.markupClose) {
					wordOffset++;
				}
				if (wordOffset < length) {
					wordCode = GameState.getNormalFont().translateCode(word[wordOffset]);
				}
			}
			if (wordOffset < length && word[wordOffset] == GameState.commentOpen) {
				while (wordOffset < length && word[wordOffset] != GameState.commentClose) {
					wordOffset++;
				}
				if (wordOffset < length) {
					wordCode = GameState.getNormalFont().translateCode(word[wordOffset]);
				}
			}
			// A non-letter in word is passed over. A non-letter in the list is passed over too,
			// unless its raw byte read unsigned lies in 0xF9..0xFE while the word still expects a
			// letter; then the list entry sorts first.
			if (wordCode >= GameState.letterStart && wordCode <= GameState.letterEnd) {
				if (listCode >= GameState.letterStart && listCode <= GameState.letterEnd) {
					if (wordOffset < length) {
						if (listCode < wordCode) {
							return -1;
						} else if (listCode > wordCode) {
							return 1;
						}
					}
					listOffset++;
					wordOffset++;
				} else {
					if ((list[realIndex] & 0x00ff) >= 0x00f9 && (list[realIndex] & 0x00ff) <= 0x00fe) {
						return -1;
					}
					listOffset++;
				}
			} else {
				wordOffset++;
			}
		}
		// 0 means the first length bytes of word match as a prefix; the list text may continue
		// beyond them.
		return 0;
	}
	
	//maps a device key code to the codes of key layout 0, Integer.MAX_VALUE when the key is not known
	public static int mapKeyCode(int keyCode) {
		// Backspace (8) and the line-end codes 10 and 13 are translated before the layout check,
		// so they work in every layout.
		switch (keyCode) {
			case 8 :
				return -8;
			case 10 :
			case 13 :
				return -4;
		}
		// Layout 0 folds alternative codes onto the standard ones, for example -15 becomes -4 and
		// -204 becomes -8.
		if (getKeyLayout() == 0) {
			switch (keyCode) {
				case -204 :
				case -16 :
				case -8 :
					return -8;
				case -203 :
				case -7 :
					return -7;
				case -202 :
				case -6 :
					return -6;
				case -15 :
				case -4 :
					return -4;
				case -14 :
				case -5 :
					return -5;
				case -11 :
					return -11;
				case -3 :
					return -3;
				case -2 :
					return -2;
				case -1 :
					return -1;
			}
		} else if (getKeyLayout() == 1) {
			switch (keyCode) {
				case -62 :
					return -4;
				case -61 :
					return -3;
				case -60 :
					return -2;
				case -59 :
					return -1;
				case -26 :
					return -5;
				case -4 :
					return -7;
				case -1 :
					return -6;
			}
		} else if (getKeyLayout() == 2) {
			switch (keyCode) {
				case -22 :
				case 22 :
					return -7;
				case -21 :
				case 21 :
					return -6;
				case -20 :
					return -5;
				case -6 :
					return -2;
				case -5 :
					return -4;
				case -2 :
					return -3;
				case -1 :
					return -1;
			}
		} else {
			if (keyCode == -255) {
				return -5;
			} else if (keyCode == -254) {
				return -7;
			}
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * The codes -14 and -15 count as dial keys only in layout 0; otherwise they go on to the
	 * character test, where their negative values cast to char never fall in the digit range. All
	 * other codes are tested as characters: '0'..'9', '*' and '#'.
	 */
	public static boolean isDialKey(int keyCode) {
		switch (keyCode) {
			case -15 :
			case -14 :
				if (keyLayout == 0) {
					return true;
				} 
				break;
			case 10 :
			case 13 :
			case 1000 :
			case 1001 :
			case 1002 :
				return true;
		}
		char character = (char) keyCode;
		if (character >= '0' && character <= '9') {
			return true;
		} else if (character == '*' || character == '#') {
			return true;
		}
		
		return false;
	}
	
	public static byte[] getTextLine(int index) {
		if (getLanguageIndex() > 0) {
			if (index == 8) {
				index = 7;
			} else if (index == 7) {
				index = 8;	
			}	
		}
		
		return textReader.getUiLine(index);
	}
	
	/**
	 * Counts how many text resources exist by opening each one through the canvas class, so
	 * gameCanvas must be set first. Each stream that opens is closed straight away.
	 */
	public static int countAvailableTexts() {
		int availableCount = 0;
		for (int iterator = 0; iterator < textPaths.length; iterator++) {
			InputStream text = getGameCanvas().getClass().getResourceAsStream(textPaths[iterator]);
			if (text != null) {
				availableCount++;
				try { text.close(); } catch (IOException e) {}
			}
		}
		return availableCount;
	}
	
	/**
	 * The first call creates the reader with a wrap width equal to the canvas width minus
	 * edgeMargin, padding and ScrollList.paddingX on both sides. Later calls reload the text into
	 * the same reader and keep that width.
	 */
	public static void setLanguageIndex(byte index) {
		languageIndex = index;
		if (textReader == null) {
			textReader = new ResourceLines(textPaths[languageIndex], gameCanvas.getWidth() - 2 * (edgeMargin + padding + ScrollList.paddingX));
		} else {
			textReader.loadTexts(textPaths[languageIndex]);
		}
	}
	
	public static byte getLanguageIndex() {
		return languageIndex;
	}
	
	public static boolean getSearchBoth() { return searchBoth; }
	
	public static void setSearchBoth(boolean enabled) { searchBoth = enabled; }
	
	/**
	 * Writes seven bytes in this order: language, searchBoth, mode, wordCursor, musicMuted, the
	 * constant 4 and fontSize. loadSettings reads them in the same order, so the two methods must
	 * change together. All failures are ignored and the settings are simply not saved.
	 */
	public static void saveSettings() { 
		RecordStore store = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		byte[] blob = null;
		
		try {
			// The true argument creates the store if it doesn't exist
			store = RecordStore.openRecordStore("KODi CE", true);
			dos.writeByte(getLanguageIndex());
			dos.writeBoolean(getSearchBoth());
			dos.writeByte(GameState.mode);
			dos.writeBoolean(getWordCursor());
			dos.writeBoolean(isMusicMuted());
			dos.writeByte(4);
			dos.writeByte(fontSize);
			blob = out.toByteArray();
			// There is only one record to store in our record store.
			// Therefore, we'll store it as the first record.
			store.setRecord(1, blob, 0, blob.length);

		} catch (InvalidRecordIDException ride) {
			// This exception will be thrown if there isn't a
			// record yet. We'll add a new record if that occurs
			try {
				// blob was built before setRecord failed, so it is not null here. In a new store
				// the first added record receives ID 1, which later setRecord and getRecord calls
				// use.
				store.addRecord(blob, 0, blob.length);
			} catch (RecordStoreException e) { }
		} catch (RecordStoreException e) {
			// Some other RMS access error happened	
		} catch (IOException exception) {
		} finally {
			closeStore(store);
		}
	}
	
	/**
	 * When the store does not exist yet, opening it throws a RecordStoreException, and
	 * saveSettings then creates it with the current values. languageIndex is assigned directly, so
	 * no text is loaded here; initialize does that later with setLanguageIndex. A short record
	 * raises an IOException, and the fields it did not reach keep their values.
	 */
	public static void loadSettings() {
		RecordStore store = null;
		byte[] blob = null;
		ByteArrayInputStream in = null;
		DataInputStream dis = null;
		try { 
			// The false argument means, 'Don't create the store if
			// it doesn't exist'
			store = RecordStore.openRecordStore("KODi CE", false);
			
			blob = store.getRecord(1);
			in = new ByteArrayInputStream(blob);
			dis = new DataInputStream(in);
			languageIndex = dis.readByte();
			setSearchBoth(dis.readBoolean());
			setMode(dis.readByte());
			setWordCursor(dis.readBoolean());
			setMusicMuted(dis.readBoolean());
			// If the stored marker byte is not 4, musicMuted is reset to false.
			if (dis.readByte() != 4) {
				setMusicMuted(false);
			}
			setFontSize(dis.readByte());
		} catch (RecordStoreException e) { 
			saveSettings();
		} catch (IOException exception) {
		} finally {
			closeStore(store);
		}
	}

	private static void closeStore(RecordStore store) {
		try {
			if (store != null) store.closeRecordStore();
		} catch (RecordStoreException e) {}
	}


	public static void setFontSize(byte fontSize) { GameState.fontSize = fontSize; }

	public static void setMusicMuted(boolean muted) { musicMuted = muted; } 

	public static boolean isMusicMuted() { return musicMuted; } 

	//returns the game action for a key code, -127 for codes outside the game key range
	public static int translateKey(int keyCode) { 
		// -14 and -15 have special meaning only in layout 0; in other layouts they go on to the
		// getGameAction path below. Line-end codes and 1000 to 1002 map directly to game actions.
		switch (keyCode) {
			case -14 :
				if (keyLayout == 0) {
					return Canvas.FIRE;
				}
			case -15 :
				if (keyLayout == 0) {
					return Canvas.RIGHT;
				}
				break;
			case 10 :
			case 13 :
			case 1002 :
				return Canvas.RIGHT;
			case 1000 :
				return Canvas.LEFT;
			case 1001 :
				return Canvas.FIRE;
		}
		try {
			// Codes of 0 or more, or below -127, return -127 without asking the canvas. If
			// getGameAction throws, Byte.MAX_VALUE (127) is returned.
			if (keyCode < -127 || keyCode >= 0) {
				return -127;	
			}
			return gameCanvas.getGameAction(keyCode);
		} catch (Exception e) {}
		return Byte.MAX_VALUE;
	}

	public static int getScreenWidth() { return screenWidth; }

	public static int getScreenHeight() { return screenHeight; }
	
	public static boolean isSearchWhileTyping() {
		if (mode != requestMode) {
			return true;
		} else {
			return false;
		}
	}

	public static byte getMode() {
		return mode;
	}

	public static void setMode(byte mode) {
		GameState.mode = mode;
	}

	public static boolean getWordCursor() {
		return wordCursor;
	}

	public static void setWordCursor(boolean wordCursor) {
		GameState.wordCursor = wordCursor;
	}

}
