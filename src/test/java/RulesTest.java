/*
 * Calls GameState's text and key functions, WordDictionary.findWord and a MultiTapTextField
 * directly, with the program started once so that fonts, data paths and the loader exist. Text is
 * turned into the normal font's byte codes with encode, because comparing and searching work on
 * those bytes. The ring helper lets compareTextAt be checked on a headword that runs across the
 * end of the buffer.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that jobs 2-6 rest on: comparing words, findWord, multi-tap, key codes. */
public class RulesTest {
	@BeforeClass
	public static void startTheProgram() throws Exception {
		Phone.startAndAccept();
	}

	private static byte[] bytes(String text) {
		return GameState.getNormalFont().encode(text);
	}

	// the text as it stands in the ring buffer of a dictionary: 0xFE, the headword, a marker, from offset on
	private static byte[] ring(String head, int offset) {
		// The entry is written modulo the buffer length. With offset doubleTileSize - 3, the first
		// three bytes of "house" land at the end of the buffer and the rest at its start.
		byte[] list = new byte[GameState.doubleTileSize];
		byte[] entry = bytes(head + " ");
		// The trailing space's byte becomes 0xFA. It is at least 249, which the headword helper
		// below treats as the end of a headword.
		entry[entry.length - 1] = (byte) 0xFA;
		for (int i = 0; i < entry.length; i++) {
			list[(offset + i) % list.length] = entry[i];
		}
		return list;
	}

	@Test
	public void compareTextSortsByLettersOnly() {
		assertTrue(GameState.compareText(bytes("hou"), bytes("house")) < 0);
		assertTrue(GameState.compareText(bytes("milk"), bytes("house")) > 0);
		assertEquals("not letters are skipped", 0, GameState.compareText(bytes("h-o u.se"), bytes("house")));
		assertEquals("capitals and carons sort as small letters", 0, GameState.compareText(bytes("\u010cAS"), bytes("cas")));
		assertEquals("(..) and [..] are skipped", 0, GameState.compareText(bytes("(to) go"), bytes("[x]go")));
	}

	@Test
	public void compareTextAtMatchesTheHeadwordATypedWordBegins() {
		int end = GameState.doubleTileSize - 3;
		// compareTextAt gives 0 when the headword at the start offset begins with the typed word's
		// given number of bytes. It gives -1 when the headword ends first or sorts before the
		// word, and 1 when it sorts after.
		assertEquals("across the end of the ring", 0, GameState.compareTextAt(ring("house", end), bytes("hou"), end, 3));
		assertEquals(0, GameState.compareTextAt(ring("spring (water)", 0), bytes("spring"), 0, 6));
		assertEquals(0, GameState.compareTextAt(ring("(to) go", 0), bytes("go"), 0, 2));
		assertEquals("the headword ends first", -1, GameState.compareTextAt(ring("ho", 0), bytes("house"), 0, 5));
		assertEquals(1, GameState.compareTextAt(ring("milk", 0), bytes("house"), 0, 5));
		assertEquals(-1, GameState.compareTextAt(ring("bear", 0), bytes("house"), 0, 5));
	}

	// the headword of the entry at the dictionary's cursor
	private static String headword(WordDictionary dictionary) {
		int length = 0;
		// The index wraps round the buffer the same way the ring helper writes it.
		while ((dictionary.buffer[(dictionary.cursor + length) % GameState.doubleTileSize] & 0xff) < 249) {
			length++;
		}
		return GameState.getNormalFont().decodeRange(dictionary.buffer, dictionary.cursor, length);
	}

	@Test
	public void findWordFindsEntriesOnEveryPageAndFile() {
		WordDictionary a = new WordDictionary(GameState.dataPaths[0]);
		AsyncLoader loader = Phone.screen.loader;
		assertTrue(a.findWord("apple", loader));
		assertEquals("apple", headword(a));
		assertTrue(a.findWord("hou", loader));
		assertEquals("house", headword(a));
		assertTrue("the last page, in the second file", a.findWord("year", loader));
		assertEquals("year", headword(a));
		// A word that is missing returns false and leaves the cursor on the entry before the place
		// where it would sort. Past the last entry, the cursor stays on the last one.
		assertFalse(a.findWord("kruh", loader));
		assertEquals("the entry before the place of the word", "house", headword(a));
		assertFalse(a.findWord("zzz", loader));
		assertEquals("year", headword(a));
	}

	private static MultiTapTextField tap(MultiTapTextField field, int key) {
		// A call with Integer.MAX_VALUE, not a pad key, follows each key. Made again after the 750
		// ms sleep further down, the same call is what commits the pending letter.
		field.handleKey(key);
		field.handleKey(Integer.MAX_VALUE);
		return field;
	}

	@Test
	public void multiTapStepsCommitsAndDeletes() throws Exception {
		MultiTapTextField field = new MultiTapTextField(1, 2, 100, 24);
		// Key 7 steps through p, q, r, s, 7. Six taps wrap round to p, which is still pending, so
		// the text stays empty until another key commits it.
		for (int i = 0; i < 6; i++) {
			tap(field, '7');
		}
		assertEquals("", field.text);
		tap(field, '0');
		assertEquals("pqrs7 wraps round; another key commits", "p", field.text);
		tap(field, '*');
		assertEquals("* drops the pending letter only", "p", field.text);
		assertFalse(field.charPending);
		tap(field, '2');
		tap(field, '#');
		assertEquals("# commits it", "pa", field.text);
		tap(field, 'X');
		tap(field, 8);
		assertEquals("backspace deletes", "pa", field.text);
		tap(field, '5');
		Thread.sleep(750);
		field.handleKey(Integer.MAX_VALUE);
		assertEquals("committed after 0.7 s", "paj", field.text);

		// Two '*' calls 1050 ms apart are treated as a held key and clear the whole field, whereas
		// a single tap only dropped the pending letter.
		field.handleKey('*');
		Thread.sleep(1050);
		field.handleKey('*');
		assertEquals("held * clears", "", field.text);
	}

	@Test
	public void keyCodesMapToTheKeysOfLayoutZero() {
		assertEquals(0, GameState.getKeyLayout());
		// Layout 0 maps -202 to -6, 8 to -8, 13 to -4 and -254 to Integer.MAX_VALUE. translateKey
		// then gives Canvas game actions, with -127 for a key that has none.
		assertEquals(-6, GameState.mapKeyCode(-202));
		assertEquals(-7, GameState.mapKeyCode(-7));
		assertEquals(-8, GameState.mapKeyCode(8));
		assertEquals(-4, GameState.mapKeyCode(13));
		assertEquals(Integer.MAX_VALUE, GameState.mapKeyCode(-254));
		assertEquals(Canvas.RIGHT, GameState.translateKey(10));
		assertEquals(Canvas.LEFT, GameState.translateKey(1000));
		assertEquals(Canvas.FIRE, GameState.translateKey(1001));
		assertEquals(Canvas.UP, GameState.translateKey(-1));
		assertEquals(Canvas.FIRE, GameState.translateKey(-5));
		assertEquals("digits are no game keys", -127, GameState.translateKey('2'));
	}
}
