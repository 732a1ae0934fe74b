/*
 * Writes the MIDlet's binary resources under src/main/resources, in the formats that the MIDlet's
 * reading code expects: the character tables and bitmap fonts (/font, drawn from DejaVu Sans),
 * the placeholder images (/images) and the two dictionaries (/data) from tools/words.txt.
 * It is not part of the build. Run it from the project's root: java tools/MakeResources.java
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import javax.imageio.ImageIO;

public class MakeResources {
	static final String RES = "src/main/resources/";
	static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";
	/**
	 * TILE_SIZE is the page size in bytes and TILE_STEP the pages per data file. References are
	 * three base-KEY_LENGTH digits. Character codes run 0 to 101 and reference digits 0 to 199, so
	 * neither can reach the 0xF9 to 0xFE markers; TABLE_KEY sits above the character codes.
	 */
	static final int TILE_SIZE = 256, TILE_STEP = 2, KEY_LENGTH = 200, TABLE_KEY = 231;

	// every character of the tables, by code; index 0 is a placeholder that is never text
	static String chars;

	public static void main(String[] args) throws Exception {
		// Index 0 is taken by the placeholder, so the printable ASCII characters get codes 1 to 95
		// and the six caron letters 96 to 101.
		StringBuilder all = new StringBuilder("\0");
		for (char c = ' '; c <= '~'; c++) all.append(c);
		chars = all.append("\u010c\u010d\u0160\u0161\u017d\u017e").toString();
		// Fails early if any text holds a character without a glyph; newlines and tabs are the
		// only exceptions.
		for (String text : new String[] {RES + "a.txt", RES + "b.txt", RES + "eula.txt", "tools/words.txt"}) {
			for (char c : read(text).toCharArray()) {
				if (c != '\n' && c != '\t' && chars.indexOf(c) < 0) throw new IllegalStateException(text + ": no glyph for " + c);
			}
		}
		new File(RES + "font").mkdirs();
		new File(RES + "images").mkdirs();
		new File(RES + "data").mkdirs();

		ByteArrayOutputStream table = new ByteArrayOutputStream(), ptable = new ByteArrayOutputStream();
		// Both tables start with a one-byte header (1 for table, 0 for ptable) and a one-byte
		// count. Then come three bytes per character in table (low byte, high byte, sort index)
		// and two in ptable.
		table.write(1);
		table.write(chars.length());
		ptable.write(0);
		ptable.write(chars.length());
		for (int i = 0; i < chars.length(); i++) {
			char c = chars.charAt(i);
			table.write(c & 0xff);
			table.write(c >> 8);
			table.write(sortIndex(c));
			ptable.write(c & 0xff);
			ptable.write(c >> 8);
		}
		Files.write(Paths.get(RES + "font/table"), table.toByteArray());
		Files.write(Paths.get(RES + "font/ptable"), ptable.toByteArray());

		font("ns", "DejaVuSans.ttf", 11, 0xff000000);
		font("bs", "DejaVuSans-Bold.ttf", 11, 0xff000000);
		font("ps", "DejaVuSans.ttf", 11, 0xff505050);
		font("nl", "DejaVuSans.ttf", 14, 0xff000000);
		font("bl", "DejaVuSans-Bold.ttf", 14, 0xff000000);
		font("pl", "DejaVuSans.ttf", 14, 0xff505050);

		image("a", 16, 16, 0x3366cc);
		image("b", 16, 16, 0x33aa33);
		image("c", 16, 16, 0x993399);
		image("d", 16, 16, 0xcc6600);
		image("e", 10, 10, 0xffffff);
		image("f", 10, 10, 0x333333);
		image("g", 12, 12, 0xffcc00);
		image("h", 16, 16, 0x888888);
		image("i", 16, 16, 0x009999);
		image("j", 18, 16, 0x3366cc);
		image("k", 18, 16, 0x33aa33);

		List<String[]> a = new ArrayList<>(), b = new ArrayList<>();
		for (String line : read("tools/words.txt").split("\n")) {
			if (line.isEmpty() || line.startsWith("#")) continue;
			// Splitting with -1 keeps trailing empty fields, and copyOf pads a short line with
			// nulls up to six fields: dictionary, headword, two optional texts, translations and
			// references.
			String[] f = Arrays.copyOf(line.split("\t", -1), 6);
			(f[0].equals("A") ? a : b).add(f);
		}
		// The sort is stable, so headwords with equal letters keep their order in words.txt.
		Comparator<String[]> order = Comparator.comparing(f -> letters(f[1]));
		a.sort(order);
		b.sort(order);
		// the references need the other dictionary's positions: lay both out first, references as zeros
		int[] posA = positions(encode("A", a, b, null)), posB = positions(encode("B", b, a, null));
		dictionary("A", a, encode("A", a, b, posB), posA, new String[] {"to"});
		dictionary("B", b, encode("B", b, a, posA), posB, new String[0]);
	}

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	// the sort order: capitals and letters with a caron sort as their plain small letter
	static int sortIndex(char c) {
		String letter = letters(String.valueOf(c));
		return chars.indexOf(letter.isEmpty() ? c : letter.charAt(0));
	}

	// the letters that GameState.compareText compares: no [..] or (..), plain small letters only
	static String letters(String s) {
		// Bracketed parts go first, so "run [v] (fast)" compares as "run".
		s = s.replaceAll("\\[[^\\]]*\\]|\\([^)]*\\)", "").toLowerCase()
			.replace('\u010d', 'c').replace('\u0161', 's').replace('\u017e', 'z');
		return s.replaceAll("[^a-z]", "");
	}

	static byte[] encode(String s) {
		byte[] out = new byte[s.length()];
		// Each character's code is its index in chars, one byte per character.
		for (int i = 0; i < s.length(); i++) out[i] = (byte) chars.indexOf(s.charAt(i));
		return out;
	}

	static String[] list(String field) {
		return field == null || field.isEmpty() ? new String[0] : field.split(";");
	}

	// where each entry's 0xFE stands in the data stream
	static int[] positions(List<byte[]> encoded) {
		// pos[i] is entry i's start and pos[n] the total length; lengths 5 and 7 give {0, 5, 12}.
		int[] pos = new int[encoded.size() + 1];
		for (int i = 0; i < encoded.size(); i++) pos[i + 1] = pos[i] + encoded.get(i).length;
		return pos;
	}

	// each entry's bytes; its references point at otherPos in the other dictionary's stream (zeros when null)
	static List<byte[]> encode(String name, List<String[]> entries, List<String[]> other, int[] otherPos) throws Exception {
		List<byte[]> encoded = new ArrayList<>();
		for (String[] f : entries) {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			// 0xFE opens each entry, and 0xFD and 0xFC open the optional second and third fields
			// only when they are non-empty.
			data.write(0xfe);
			data.write(encode(f[1]));
			if (!f[2].isEmpty()) {
				data.write(0xfd);
				data.write(encode(f[2]));
			}
			if (!f[3].isEmpty()) {
				data.write(0xfc);
				data.write(encode(f[3]));
			}
			for (String t : list(f[4])) {
				data.write(0xfa);
				// In B a translation starting with "to " stores TABLE_KEY instead of those three
				// characters. A's index lists "to" as table word 0 under that key.
				if (t.startsWith("to ") && name.equals("B")) {
					data.write(TABLE_KEY);
					t = t.substring(3);
				}
				data.write(encode(t));
			}
			// A single 0xF9 precedes all references, followed by three bytes each.
			if (list(f[5]).length > 0) data.write(0xf9);
			for (String ref : list(f[5])) {
				int i = 0;
				while (i < other.size() && !other.get(i)[1].equals(ref)) i++;
				if (i == other.size()) throw new IllegalStateException(name + " " + f[1] + ": no entry " + ref);
				int at = otherPos == null ? 0 : otherPos[i];
				// At offset 45123 this writes 1, 25 and 123, since 1*40000 + 25*200 + 123 = 45123.
				data.write(at / (KEY_LENGTH * KEY_LENGTH));
				data.write(at / KEY_LENGTH % KEY_LENGTH);
				data.write(at % KEY_LENGTH);
			}
			encoded.add(data.toByteArray());
		}
		return encoded;
	}

	static void dictionary(String name, List<String[]> entries, List<byte[]> encoded, int[] pos, String[] tableWords)
			throws Exception {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int maxWordLength = 0;
		for (int i = 0; i < entries.size(); i++) {
			data.write(encoded.get(i));
			// The maximum counts one byte more than the longest headword.
			maxWordLength = Math.max(maxWordLength, entries.get(i)[1].length() + 1);
		}
		byte[] stream = data.toByteArray();
		int fileSize = TILE_SIZE * TILE_STEP;
		// The stream is cut into files of 512 bytes named A0, A1 and so on. A 1300-byte stream
		// gives A0, A1 and a 276-byte A2.
		for (int file = 0; file * fileSize < stream.length; file++) {
			Files.write(Paths.get(RES + "data/" + name + file),
				Arrays.copyOfRange(stream, file * fileSize, Math.min(stream.length, (file + 1) * fileSize)));
		}

		ByteArrayOutputStream idx = new ByteArrayOutputStream();
		idx.write(tableWords.length);
		if (tableWords.length > 0) {
			// The table-word block appears only when there are table words: after the count comes
			// a zero byte, then key, length and encoded text for each word.
			idx.write(0);
			for (int i = 0; i < tableWords.length; i++) {
				idx.write(TABLE_KEY + i);
				idx.write(tableWords[i].length());
				idx.write(encode(tableWords[i]));
			}
		}
		idx.write(KEY_LENGTH);
		int pageCount = (stream.length + TILE_SIZE - 1) / TILE_SIZE;
		// Sizes are big-endian: two bytes each for the page size, the maximum word length and the
		// page count, with the step as one byte.
		idx.write(new byte[] {(byte) (TILE_SIZE >> 8), (byte) TILE_SIZE, (byte) TILE_STEP,
			(byte) (maxWordLength >> 8), (byte) maxWordLength, (byte) (pageCount >> 8), (byte) pageCount});
		for (int page = 0; page < pageCount; page++) {
			int first = 0;
			while (pos[first] < page * TILE_SIZE) first++;
			if (pos[first] >= (page + 1) * TILE_SIZE) throw new IllegalStateException(name + ": no entry starts in page " + page);
			idx.write(entries.get(first)[1].length());
			idx.write(encode(entries.get(first)[1]));
		}
		Files.write(Paths.get(RES + "data/" + name + ".idx"), idx.toByteArray());
		System.out.println(name + ": " + entries.size() + " entries, " + stream.length + " bytes, " + pageCount + " pages");
	}

	// NAME: glyph count, widths, line height; NAME.png: the glyphs in index order, rows of 256 pixels
	static void font(String name, String ttf, int size, int argb) throws Exception {
		Font font = Font.createFont(Font.TRUETYPE_FONT, new File(DEJAVU + ttf)).deriveFont((float) size);
		Graphics2D probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		FontMetrics metrics = probe.getFontMetrics(font);
		// Each glyph cell is one line high; its top row is the glyph's ascent above the baseline.
		int lineHeight = metrics.getAscent() + metrics.getDescent();
		int[] widths = new int[chars.length()], xs = new int[chars.length()], ys = new int[chars.length()];
		int x = 0, rows = 1;
		// Glyph 0 keeps width 0 and position 0, so it takes no space and draws nothing.
		for (int i = 1; i < chars.length(); i++) {
			// Widths are one pixel under the advance, at least 1. Glyphs are packed left to right,
			// starting a new row when the next would pass pixel 256. The file stores no positions,
			// so they follow only from these widths.
			widths[i] = Math.max(1, metrics.charWidth(chars.charAt(i)) - 1);
			if (x + widths[i] > 256) {
				x = 0;
				rows++;
			}
			xs[i] = x;
			ys[i] = (rows - 1) * lineHeight;
			x += widths[i];
		}
		BufferedImage image = new BufferedImage(256, rows * lineHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		// Without antialiasing every glyph pixel is either the full colour or transparent.
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.setFont(font);
		g.setColor(new java.awt.Color(argb, true));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(chars.length());
		for (int i = 0; i < chars.length(); i++) {
			out.write(widths[i]);
			// The clip keeps a glyph's overhang from painting into its neighbours' cells.
			g.setClip(xs[i], ys[i], widths[i], lineHeight);
			g.drawString(String.valueOf(chars.charAt(i)), xs[i], ys[i] + metrics.getAscent());
		}
		out.write(lineHeight);
		Files.write(Paths.get(RES + "font/" + name), out.toByteArray());
		ImageIO.write(image, "png", new File(RES + "font/" + name + ".png"));
	}

	static void image(String name, int width, int height, int rgb) throws Exception {
		// The image is a solid fill with no alpha channel.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new java.awt.Color(rgb));
		g.fillRect(0, 0, width, height);
		ImageIO.write(image, "png", new File(RES + "images/" + name + ".png"));
	}
}
