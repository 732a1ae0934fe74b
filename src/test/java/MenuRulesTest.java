/*
 * Builds menu widgets directly, outside any menu, to check how they handle keys. It also checks
 * the settings record in the record store against GameState's load and save. handleKey returns
 * whether the widget used the key.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that jobs 9-13 rest on: moving through a menu, option and toggle keys, the saved settings. */
public class MenuRulesTest {
	/**
	 * Started once for the whole class, because the widgets take their fonts and panel sizes from
	 * GameState of the running program.
	 */
	@BeforeClass
	public static void startTheProgram() throws Exception {
		Phone.startAndAccept();
	}

	@Test
	public void selectionSkipsItemsThatCannotBeSelectedAndWraps() {
		// Items added with flag 0 are spacers and are never selected. Selection starts at index 2,
		// the first toggle, skipping the label at 0 and the spacer at 1. From 4, DOWN wraps past
		// both back to 2.
		ScrollPanel panel = new ScrollPanel(null, 20, 0, 130, 180, 5, true);
		panel.addItem(new TextLabel(null, 0, 0, 9, GameState.getBoldFont()), (byte) 1);
		panel.addItem(new SpacerWidget(3), (byte) 0);
		ToggleItem first = new ToggleItem(null, 0, 0, 15, GameState.getBoldFont());
		panel.addItem(first, (byte) 1);
		panel.addItem(new SpacerWidget(3), (byte) 0);
		panel.addItem(new ToggleItem(null, 0, 0, 2, GameState.getBoldFont()), (byte) 1);
		assertEquals("the first item that can be selected", 2, panel.selectedIndex);
		assertTrue(first.isActive());

		assertTrue(panel.handleKey(Phone.DOWN));
		assertEquals(4, panel.selectedIndex);
		assertFalse(first.isActive());
		panel.handleKey(Phone.DOWN);
		assertEquals("past the title and spacer, round to the top", 2, panel.selectedIndex);
		panel.handleKey(Phone.UP);
		assertEquals(4, panel.selectedIndex);
		assertFalse("other keys do not move it", panel.handleKey('5'));
		assertEquals(4, panel.selectedIndex);
	}

	@Test
	public void aLabelWrapsEachWordAfterTheWordBeforeIt() {
		// With language 1, text 10 is the string in the trailing comment. room is the pixel width
		// of its first three words, and the label is placed that far left of the panel's right
		// edge, so it is expected to take three lines of lineHeight + 1.
		GameState.setLanguageIndex((byte) 1);   // "I\u0161\u010di v obeh slovarjih"
		BitmapFont font = GameState.getBoldFont();
		TextLabel label = new TextLabel(null, 0, 0, 10, font);
		int room = font.bytesWidth(font.encode("I\u0161\u010di v obeh"));
		int panelRight = GameState.getPanelLeft() + GameState.getPanelWidth() - GameState.padding;
		label.layout(panelRight - room);
		assertEquals("\"obeh\" wraps, and \"slovarjih\" does not fit after it", 3 * (font.lineHeight + 1), label.getHeight());
		// Height is reset to 0 so that the next assert shows paint worked out the three lines
		// itself, rather than keeping the value from layout.
		label.height = 0;
		label.paint(javax.microedition.lcdui.Image.createImage(200, 60).getGraphics(), panelRight - room, 0);
		assertEquals("painted on as many lines", 3 * (font.lineHeight + 1), label.getHeight());
		// Restores language 0, because the tests of this class share one running program.
		GameState.setLanguageIndex((byte) 0);
	}

	@Test
	public void optionsMoveInsideThenLeave() {
		// selectWithStyle(true, 6) enters the selector as if from below, putting the cursor on the
		// last of the three options, index 2. UP then FIRE confirms index 1.
		SelectorMenu choice = new SelectorMenu(null, 0, 0, 16);
		choice.addOption(17);
		choice.addOption(18);
		choice.addOption(19);
		assertFalse("not selected: keys pass", choice.handleKey(Phone.FIRE));
		choice.selectWithStyle(true, (byte) 6);
		assertEquals("entered from below: the last option", 2, choice.cursorIndex);
		choice.handleKey(Phone.UP);
		assertTrue(choice.handleKey(Phone.FIRE));
		assertEquals(1, choice.confirmedIndex);
		// The first DOWN moves to option 2 and the selector stays active. The next DOWN leaves it
		// and returns true, while confirmedIndex keeps 1.
		choice.handleKey(Phone.DOWN);
		assertTrue("still moving inside", choice.isActive());
		assertTrue(choice.handleKey(Phone.DOWN));
		assertFalse("past the last option it leaves", choice.isActive());
		assertEquals(1, choice.confirmedIndex);
	}

	@Test
	public void toggleFlipsOnSelectKeysOnly() {
		// While selected, FIRE and RIGHT each flip checked and '5' is not taken. DOWN is taken but
		// deselects the toggle, after which FIRE is no longer taken and checked stays false.
		ToggleButton toggle = new ToggleButton(null, 0, 0, 120, 10);
		toggle.setSelected(true);
		assertTrue(toggle.handleKey(Phone.FIRE));
		assertTrue(toggle.checked);
		assertTrue(toggle.handleKey(Phone.RIGHT));
		assertFalse(toggle.checked);
		assertFalse(toggle.handleKey('5'));
		assertFalse(toggle.checked);
		assertTrue(toggle.handleKey(Phone.DOWN));
		assertFalse(toggle.isActive());
		assertFalse(toggle.handleKey(Phone.FIRE));
		assertFalse(toggle.checked);
	}

	@Test
	public void settingsOfAnotherVersionShowTheLicenceAgain() throws Exception {
		// The record written here has 3 where saving writes 4. Loading it still reads mode 2, font
		// size 1 and word cursor off, but leaves the licence unaccepted.
		RecordStore store = RecordStore.openRecordStore("KODi CE", false);
		store.setRecord(1, new byte[] {0, 1, 2, 0, 1, 3, 1}, 0, 7);
		GameState.loadSettings();
		assertFalse("version 3: the licence again", GameState.isMusicMuted());
		assertEquals(2, GameState.getMode());
		assertEquals(1, GameState.fontSize);
		assertFalse(GameState.getWordCursor());

		// Muting and mode 1 are saved, then muting is cleared in memory, so loadSettings has to
		// bring both back from the record.
		GameState.setMusicMuted(true);
		GameState.setMode((byte) 1);
		GameState.saveSettings();
		assertArrayEquals(new byte[] {0, 1, 1, 0, 1, 4, 1}, RecordStore.openRecordStore("KODi CE", false).getRecord(1));
		GameState.setMusicMuted(false);
		GameState.loadSettings();
		assertTrue(GameState.isMusicMuted());
		assertEquals(1, GameState.getMode());
	}
}
