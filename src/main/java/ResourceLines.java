/*
 * Reads a UTF-8 text resource whose first GameState.uiLineCount lines are UI strings. These are
 * stored encoded by the bold font and returned by getUiLine. Every later line goes to the
 * inherited wrapText. Loading runs from the constructor once uiLines is sized, and an IOException
 * is swallowed, leaving whatever was read so far.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ResourceLines
	  extends WrappedText {

	private byte[][] uiLines = null;

	public ResourceLines(String fileName, int charsPerLine) {
		super(fileName, charsPerLine);
		uiLines = new byte[GameState.uiLineCount][];
		loadTexts(fileName);
	}

	public final void loadLines(String fileName) {
	}

	public final void loadTexts(String fileName) {
		try {
			// Resets the inherited line count so wrapping starts from an empty list.
			lineCount = 0;

			InputStream inputStream = getClass().getResourceAsStream(
					fileName);
			InputStreamReader reader = new InputStreamReader(inputStream,
					"UTF-8");

			int c = 0;
			String buff = "";

			for (int i = 0; i < GameState.uiLineCount; i++) {
				// A UI line ends only at '\n'; a carriage return before it stays in the text.
				while ((char) (c = reader.read()) != '\n') {
					buff += (char) c;
				}

				uiLines[i] = GameState.getBoldFont().encode(buff);
				buff = "";
			}

			// Body text is wrapped one newline-terminated line at a time.
			while (c != -1) {
				if ((c = reader.read()) != -1) {
					if ((char) c == '\n') {
						wrapText(buff);
						buff = "";
					}
					else {
						buff += (char) c;
					}
				}
			}

			// The text after the last newline is wrapped too, even when it is empty.
			wrapText(buff);
			reader.close();
		}
		catch (IOException e) {
		}
	}

	public final byte[] getUiLine(int index) {
		return uiLines[index];
	}

}
