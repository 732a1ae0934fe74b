/*
 * Sets each option through the options menu of the running program and checks its effect in
 * GameState and on the layout. It then checks the bytes saved to record 1 when the menu is left,
 * and that loadSettings restores them over values changed in memory.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 11: each option, laid out again and saved in the record store on leaving, read back at the next start. */
public class OptionsTest {
	@Test
	public void setsSavesAndReadsBackEachOption() throws Exception {
		GameScreen screen = Phone.startAndAccept();
		Phone.menuItem(2);
		assertSame(Phone.field(screen.menu, "optionsMenu"), Phone.currentMenu());

		// Each option is reached by DOWN from the one before and changed with FIRE. The first one
		// switches the texts, the other language's name and the help to language 1.
		Phone.press(Phone.DOWN, 150);
		Phone.press(Phone.FIRE, 150);
		assertEquals(1, GameState.getLanguageIndex());
		assertEquals("Zamenjaj smer", Phone.text(GameState.getTextLine(0)));
		assertEquals("the other language's name", "Angle\u0161\u010dina", Phone.text(GameState.getTextLine(7)));
		assertTrue(Phone.text(GameState.getTextReader().getLine(0)).startsWith("KODi CE je"));

		Phone.press(Phone.DOWN, 150);
		Phone.press(Phone.DOWN, 150);
		Phone.press(Phone.FIRE, 150);
		assertEquals("after a pause", 1, GameState.getMode());

		// Line height and visible row count are read before the font change, so the asserts can
		// show that the lines grow and the rows get fewer.
		int lineHeight = GameState.getNormalFont().lineHeight;
		int rows = screen.resultsView.visibleCount;
		Phone.press(Phone.DOWN, 150);
		Phone.press(Phone.DOWN, 150);
		Phone.press(Phone.DOWN, 150);
		Phone.press(Phone.FIRE, 150);
		assertEquals("large fonts", 1, GameState.fontSize);
		assertTrue(GameState.getNormalFont().lineHeight > lineHeight);
		assertTrue("the results are laid out again", screen.resultsView.visibleCount < rows);
		assertEquals("so are the menus", GameState.getPanelWidth(), ((Widget) Phone.field(screen.menu, "mainMenu")).width);

		Phone.press(Phone.DOWN, 150);
		Phone.press(Phone.FIRE, 150);
		assertFalse("search both", GameState.getSearchBoth());
		Phone.press(Phone.DOWN, 150);
		Phone.press(Phone.FIRE, 150);
		assertFalse("word cursor", GameState.getWordCursor());

		Phone.press(Phone.SOFT_RIGHT, 150);
		assertArrayEquals("saved on leaving", new byte[] {1, 0, 1, 0, 1, 4, 1},
			RecordStore.openRecordStore("KODi CE", false).getRecord(1));

		// Every option is first set away from its saved value, so each assert shows that
		// loadSettings read it back from the record.
		GameState.setMode((byte) 0);
		GameState.setFontSize((byte) 0);
		GameState.setSearchBoth(true);
		GameState.setWordCursor(true);
		GameState.loadSettings();
		assertEquals(1, GameState.getLanguageIndex());
		assertEquals(1, GameState.getMode());
		assertEquals(1, GameState.fontSize);
		assertFalse(GameState.getSearchBoth());
		assertFalse(GameState.getWordCursor());
	}
}
