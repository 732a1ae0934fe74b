/*
 * Loads a UTF-8 text resource, splits it at newlines and wraps each line to a pixel width. The
 * wrapped lines are stored as normal-font codes in lines, up to 127 of them. Both encoding and
 * width measurement use GameState's normal font, so loadFonts must run first.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WrappedText {
	
	public byte[][] lines = null;
	public short lineCount = 0;
	private int maxLineWidth = 0;
	
	public WrappedText(String fileName, int width) {
		maxLineWidth = width;
		lines = new byte[127][];
		loadLines(fileName);
	}
	
	/**
	 * Resets the count and reads one character at a time; each newline sends the text before it to
	 * wrapText. The text after the last newline is wrapped too, so a file ending in a newline adds
	 * one empty line.
	 */
	public void loadLines(String newPath) {
		InputStream inputStream = null;
		InputStreamReader in = null;
		int letter = 0;
		StringBuffer nextLine = null;
		
		try {
			lineCount = 0;
			inputStream = this.getClass().getResourceAsStream(newPath);						
			in = new InputStreamReader(inputStream, "UTF-8");
			nextLine = new StringBuffer();
			letter = 0;
			
			while(letter != -1) {
				nextLine = new StringBuffer();
				while (letter != -1 && (letter = in.read()) != -1) {
					if (((char) letter) == '\n') {
						wrapText(nextLine.toString());
						break;
					} else {
						nextLine = nextLine.append((char) letter);
					}
				}
			}
			wrapText(nextLine.toString());
			in.close();
		} catch (IOException e) {}
	}
	
	/**
	 * Caps the count at 127, the length of lines.
	 */
	private void incrementLineCount() {
		if (lineCount >= 127) {
			return;
		}
		lineCount++;
	}
	
	/**
	 * Writes into slot lineCount - 1, so incrementLineCount must be called first.
	 */
	private void storeLine(byte[] from, int start, int length) {
		if (lineCount < 0 || lineCount > 127) {
			return;
		}
		lines[lineCount - 1] = new byte[length];
		int iterator = 0;
		while (iterator < length) {
			lines[lineCount - 1][iterator] = from[start + iterator];
			iterator++;
		}
	}

	//splits the line at spaces into lines no wider than maxLineWidth
	public final void wrapText(String line) {
		// Widths are summed with font.advance. At each space, if the width so far, not counting
		// that space, is over maxLineWidth, the text up to the previous space becomes a line.
		// Example: every code 4 wide and a maximum of 20: in "aa bb cc" the second space sees 20,
		// which is not over, and the end sees 32, so the lines are "aa bb" and "cc".
		int currentLength = 0;
		int lastSeparator = 0;
		int lastLength = 0;
		int start = 0;
		BitmapFont font = GameState.getNormalFont();
		byte[] codes = font.encode(line);
		for (int iterator = 0; iterator < codes.length; iterator++) {
			if (codes[iterator] == GameState.getNormalFont().encodeChar(' ')) {
				if (currentLength > maxLineWidth) {
					incrementLineCount();
					if (lineCount >= 127) {
						break;
					}
					storeLine(codes, start, lastSeparator - start);
					// The width carried forward is the part after the previous space. continue
					// skips adding the current space's advance.
					currentLength -= lastLength;
					lastLength = currentLength;
					start = lastSeparator + 1;
					lastSeparator = iterator;
					continue;
				} else {
					lastSeparator = iterator;
					lastLength = currentLength;
				}
			}
			currentLength += font.advance(codes[iterator]);
		}
		if (currentLength > maxLineWidth) {
			incrementLineCount();
			storeLine(codes, start, lastSeparator - start);
			start = lastSeparator + 1;
		}
		incrementLineCount();
		storeLine(codes, start, codes.length - start);
	}

	public final byte[] getLine(int index) {
		if (index >= lines.length) {
			return null;
		}
		return lines[index];
	}

	/**
	 * The cast is exact because lineCount never passes 127.
	 */
	public final byte getLineCount() {
		return (byte) lineCount;
	}
	
}
