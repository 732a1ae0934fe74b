/*
 * Runs the in-app menu system: a main menu, a help text view and an options panel, each a
 * ScrollPanel, plus a bottom strip of soft-key labels. Key codes come in through setPressedKey,
 * are acted on by handleKey, and are reset by clearKey; pointer taps are turned into the same path
 * by onPointerPressed. currentMenu decides which panel paint draws and which branch of handleKey
 * runs, and it is switched by the main-menu buttons and the back keys. Option changes are written
 * into GameState as soon as they are made, but saveSettings runs only once, when the user leaves
 * the options panel.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuController {

	private MainCl main = null;												//kontroler aplikacij

	private SlotPanel softKeys = null;										//funkcijske tipke

	private ScrollPanel mainMenu = null;									//glavni menij
	private ScrollPanel helpMenu = null;									//navodila
	private ScrollPanel optionsMenu = null;									//opcije
	
	/**
	 * Compared by reference in handleKey, so it must always point at one of the three panels built
	 * in buildMenus.
	 */
	private ScrollPanel currentMenu = null;									//trenutni menij

	/**
	 * Integer.MAX_VALUE is the "no key" marker that clearKey restores after a key has been
	 * consumed.
	 */
	private int pressedKey = Integer.MAX_VALUE;								//pritisnjena tipka
	/**
	 * Together with lastPressTime this filters out a key repeated within 250 ms, in the main menu
	 * and options branches of handleKey.
	 */
	private int lastKey = Integer.MAX_VALUE;								//zadnja pritisnjena tipka
	private long lastPressTime = 0;											//cas zadnjega pritiska tipke

	private TextLabel titleLabel = null;									//naslov
	private SelectorMenu languageChoice = null;									//jezik
	private ToggleButton searchBothToggle = null;									//iskanje v obeh slovarjih
	private SelectorMenu searchModeChoice = null;								//nacin iskanja
	private SelectorMenu fontSizeChoice = null;									//velikost pisave
	private ToggleButton wordCursorToggle = null;								//kazalec po besedah
	private ToggleItem helpButton = null;								//povezava do navodil
	private ToggleItem exitButton = null;									//povezava do izhoda
	private ToggleItem optionsButton = null;								//povezava do opcij
	private ToggleItem swapButton = null;								//povezava do zamenjave smeri
	private ToggleItem lookUpButton = null;									//povezava do iskanja

	private LabelItem leftCommand = null;									//leva funkcijska tipka
	private LabelItem rightCommand = null;									//desna funkcijska tipka

	private ScrollList textView = null;										//tekst za podmenuje

	/**
	 * Set by every applied option change and cleared after saving, so leaving the options panel
	 * without changes skips the save.
	 */
	private boolean settingsChanged = false;								//ali so se nastavitve spremenile

	private GameScreen canvas = null;										//risalno okno
	
	//*****************************************************************************************

	public MenuController (MainCl main, GameScreen canvas) {
		this.canvas = canvas;
		this.main = main;
		init();
	}

	//*****************************************************************************************

	public final void paint (Graphics g) {
		// Layout runs on every paint so that item heights follow the current text and font before
		// drawing; the soft keys are drawn last so they sit over the bottom strip.
		currentMenu.layout(0);
		currentMenu.paint(g, 0, 0);

		softKeys.paint(g, 0, 0);
		}
	
	//*****************************************************************************************

	//vrne skupino tipke, -1 ce tipka ni v nobeni skupini
	private static int classifyKey (int keyCode) {
		// Group 1 is "back" in every panel, group 0 closes the menu from the help panel, and
		// groups 2 and 3 are up and down; a code matching none returns -1.
		if (
			(GameState.mapKeyCode(keyCode) == -7) ||
			(GameState.mapKeyCode(keyCode) == -11)	||
			(GameState.translateKey(keyCode) == Canvas.LEFT)
		) return 1;
		
		if (
			(GameState.translateKey(keyCode) == Canvas.FIRE) ||
			(GameState.mapKeyCode(keyCode) == -5) ||
			(GameState.mapKeyCode(keyCode) == -6)
		) return 0;

		if (GameState.translateKey(keyCode) == Canvas.UP) return 2;
		if (GameState.translateKey(keyCode) == Canvas.DOWN) return 3;

		return -1;
		}
	
	//*****************************************************************************************
	
	public final void handleKey () {
		
		// The main menu ignores the same key arriving again within 250 ms of the last accepted
		// one; any other key, or a slower repeat, is accepted and restarts the timer.
		if (currentMenu == mainMenu) {
			if (
				pressedKey == lastKey &&
				System.currentTimeMillis() - lastPressTime < 250
			) return;
			lastKey = pressedKey;
			lastPressTime = System.currentTimeMillis();
			
			// Back from the main menu closes the whole menu without touching the panel items.
			if (classifyKey(pressedKey) == 1) {																		
				clearKey();
				main.hideMenu();
				return;
				}

			// The buttons are checked in a fixed order, and the first one found toggled is acted
			// on; toggleOff resets it so it does not fire again on the next key.
			if (mainMenu.handleKey(pressedKey)) {
				
				if (exitButton.toggled) {
					clearKey();
					exitButton.toggleOff();
					main.destroyApp(false);
					}
				
				else if (helpButton.toggled) {
					clearKey();
					helpButton.toggleOff();
					currentMenu = helpMenu;
					}
				
				else if (optionsButton.toggled) {
					clearKey();
					optionsButton.toggleOff();
					currentMenu = optionsMenu;
					}
				
				else if (swapButton.toggled) {
					// The direction is swapped before the menu is hidden, so the canvas is already
					// switched when it is shown again.
					canvas.swapDirection();
					clearKey();
					swapButton.toggleOff();
					main.hideMenu();
					}
				
				else if (lookUpButton.toggled) {
					// Look-up hides the menu first and then feeds the canvas a full press, update
					// and release of the pound key, as if the user had pressed it there.
					clearKey();
					lookUpButton.toggleOff();
					main.hideMenu();
					
					canvas.keyPressed(Canvas.KEY_POUND);
					canvas.update();
					canvas.keyReleased(Canvas.KEY_POUND);
					}
				
				canvas.repaint();
				}

			return;
			}
		
		if (currentMenu == helpMenu) {
			// A confirm key in help leaves the help text and closes the menu in one step; the next
			// time the menu opens it starts at the main menu.
			if (classifyKey(pressedKey) == 0) {	
				clearKey();
				currentMenu = mainMenu;
				main.hideMenu();
				return;
				}

			// Back returns to the main menu while keeping the menu open.
			if (classifyKey(pressedKey) == 1) {
				clearKey();
				currentMenu = mainMenu;
				canvas.repaint();
				}

			if (helpMenu.handleKey(pressedKey)) {
				canvas.repaint();
				}
			return;
			}
		
		if (currentMenu == optionsMenu) {
			
			//pritisk tipke v frekvenco vec kot 250ms
			if (
				(System.currentTimeMillis() - lastPressTime > 250) ||
				(pressedKey != lastKey)
			) {
				// A key is accepted here if it differs from the last one or comes more than 250 ms
				// after the last accepted press; lastPressTime is refreshed only at the end of
				// this block, so the back path below returns without refreshing it.
				lastKey = pressedKey;
				
				// Leaving options is the only place where saveSettings runs, and then only if at
				// least one option was applied.
				if (classifyKey(pressedKey) == 1) {
					clearKey();
					if (settingsChanged) {
						GameState.saveSettings();
						settingsChanged = false;
						}
					currentMenu = mainMenu;
					canvas.repaint();
					return;
					}

				// The else-if chain applies at most one setting per accepted key, the first
				// control whose value differs from GameState; the others are picked up on later
				// keys.
				if (optionsMenu.handleKey(pressedKey)) {
					
					if (
						(languageChoice != null) &&
						(GameState.getLanguageIndex() != languageChoice.confirmedIndex)
					) {
						// languageChoice is null when at most one text is available, so the null
						// test skips this check in that case; the scroll offset is reset because
						// the new language can change the panel contents.
						clearKey();
						currentMenu.scrollOffset = 0;
						GameState.setLanguageIndex((byte)languageChoice.confirmedIndex);
						
						main.changeLanguage();
						
						// The help view's source is fetched again, so the help text follows the
						// new language.
						textView.setSource(GameState.getTextReader());
						settingsChanged = true;
						}

					else if (GameState.getSearchBoth() != searchBothToggle.checked) {
						clearKey();
						GameState.setSearchBoth(searchBothToggle.checked);
						settingsChanged = true;
						}

					else if (GameState.getWordCursor() != wordCursorToggle.checked) {
						clearKey();
						GameState.setWordCursor(wordCursorToggle.checked);
						settingsChanged = true;
						}

					else if (GameState.getMode() != searchModeChoice.confirmedIndex) {
						clearKey();
						GameState.setMode( (byte)searchModeChoice.confirmedIndex);
						settingsChanged = true;
						}

					else if (GameState.fontSize != fontSizeChoice.confirmedIndex) {
						// A new font size resets the scroll, reloads the fonts, recomputes the
						// panel width and relays out the game canvas, in that order; an
						// IOException from loading the fonts is ignored.
						clearKey();
						currentMenu.scrollOffset = 0;
						GameState.setFontSize((byte)fontSizeChoice.confirmedIndex);
						try {GameState.loadFonts();} catch (IOException e) {};
						GameState.updatePanelWidth();
						GameState.getGameCanvas().relayout();
						settingsChanged = true;
						}

					canvas.repaint();
					}

				lastPressTime = System.currentTimeMillis();
				}

			return;
			}

		}
	
	//*****************************************************************************************

	private void init () {
		// buildMenus must run before anything uses the panels, since every panel field starts as
		// null.
		buildMenus();
		currentMenu = mainMenu;
		}
	
	//*****************************************************************************************

	private void buildMenus () {
		// The soft-key strip is 22 pixels high along the bottom edge; the same 22 is subtracted
		// from the panel heights below and checked in onPointerPressed.
		softKeys = new SlotPanel(0, GameState.getScreenHeight() - 22,GameState.getScreenWidth(), 22);
		// With a non-negative layout both soft keys get labels, with codes -6 and -7; otherwise
		// only the third slot is labelled, and it takes code -6.
		if (GameState.getKeyLayout() >= 0) {
			leftCommand = new LabelItem(softKeys, 3, GameState.getNormalFont());
			rightCommand = new LabelItem(softKeys, 4, GameState.getNormalFont());
			softKeys.setFirstSlot(leftCommand, -6);
			softKeys.setThirdSlot(rightCommand, -7);
			}
		else {
			rightCommand = new LabelItem(softKeys, 5, GameState.getNormalFont());
			softKeys.setThirdSlot(rightCommand, -6);
			}
		
	//glavni menij	
		mainMenu = new ScrollPanel(null, (GameState.getScreenWidth() - GameState.getPanelWidth()) / 2, 0, GameState.getPanelWidth(), GameState.getScreenHeight() - 22 - GameState.topMargin - 4, 7, true);
		
		// mainMenu, built above, is centered horizontally: for example a 240-pixel screen and a
		// 200-pixel panel give a left edge of (240 - 200) / 2 = 20, and its height leaves room for
		// the 22-pixel strip, the top margin and 4 more pixels.
		titleLabel = new TextLabel(null, 0, 0, 9, GameState.getBoldFont());
		mainMenu.addItem(titleLabel, (byte) 1);
		mainMenu.addItem(new SpacerWidget(3), (byte) 0);

		lookUpButton = new ToggleItem(null, 0, 0, 15, GameState.getBoldFont());
		mainMenu.addItem(lookUpButton, (byte) 1);
		
		swapButton = new ToggleItem(null, 0, 0, 0, GameState.getBoldFont());
		mainMenu.addItem(swapButton, (byte) 1);
				
		optionsButton = new ToggleItem(null, 0, 0, 12, GameState.getBoldFont());
		mainMenu.addItem(optionsButton, (byte) 1);

		helpButton = new ToggleItem(null, 0, 0, 11, GameState.getBoldFont());
		mainMenu.addItem(helpButton, (byte) 1);

		exitButton = new ToggleItem(null, 0, 0, 2, GameState.getBoldFont());
		mainMenu.addItem(exitButton, (byte) 1);
		
		// Initial focus goes to the last item added, the exit button.
		mainMenu.focusLast();
	
	//prvi podmenuji
		helpMenu = new ScrollPanel(null, GameState.edgeMargin, GameState.topMargin, GameState.getScreenWidth() - 2 * GameState.edgeMargin - 1, GameState.getScreenHeight() - 22 - GameState.topMargin - 4, 3, false);
		helpMenu.addItem(new SpacerWidget(GameState.padding - GameState.menuInset), (byte) 0);
		// The help text view is narrower than its panel by the padding on both sides and shorter
		// by the top margin, the 22-pixel strip, 4 pixels and twice the padding.
		textView = new ScrollList(
			null,
			0,
			0,
			helpMenu.getWidth() - 2 * GameState.padding,
			GameState.getScreenHeight() - GameState.topMargin - 4 - 2 * GameState.padding - 22
			);
		textView.setSource(GameState.getTextReader());
		helpMenu.addItem(textView, (byte) 1);
		helpMenu.addItem(new SpacerWidget(GameState.padding - GameState.menuInset), (byte) 0);

	//opcije	
		optionsMenu = new ScrollPanel(null, (GameState.getScreenWidth() - GameState.getPanelWidth()) / 2, GameState.topMargin, GameState.getPanelWidth(), GameState.getScreenHeight() - 22 - GameState.topMargin - 4, 7, true);
		
		// The same field is reassigned to the options title; the main menu still holds its own
		// label through addItem.
		titleLabel = new TextLabel(null, 0, 0, 13, GameState.getBoldFont());
		optionsMenu.addItem(titleLabel, (byte) 1);
		optionsMenu.addItem(new SpacerWidget(3), (byte) 0);

		// The language selector exists only when more than one text is available, which is why
		// handleKey tests it for null.
		if (GameState.countAvailableTexts() > 1) {
			languageChoice = new SelectorMenu(
				null,
				0,
				0,
				6
				);
			languageChoice.addOption(7);
			languageChoice.addOption(8);
			// Each control starts from the value already stored in GameState, so the comparisons
			// in handleKey detect only changes made by the user.
			languageChoice.confirmedIndex = GameState.getLanguageIndex();

			optionsMenu.addItem(languageChoice, (byte) 0);
			}

		searchModeChoice = new SelectorMenu(
			null,
			0,
			0,
			16
			);
		searchModeChoice.addOption(17);
		searchModeChoice.addOption(18);
		searchModeChoice.addOption(19);
		searchModeChoice.confirmedIndex = GameState.getMode();

		optionsMenu.addItem(searchModeChoice, (byte) 0);

		
		fontSizeChoice = new SelectorMenu(
			null,
			0,
			0,
			21
			);
		fontSizeChoice.addOption(22);
		fontSizeChoice.addOption(23);
		fontSizeChoice.confirmedIndex = GameState.fontSize;

		optionsMenu.addItem(fontSizeChoice, (byte) 0);


		// Both toggles take their width from the main menu, less the padding on each side.
		searchBothToggle = new ToggleButton(
			null,
			0,
			0,
			mainMenu.getWidth() - 2 * GameState.padding,
			10
			);
		searchBothToggle.checked = GameState.getSearchBoth();
		optionsMenu.addItem(searchBothToggle, (byte) 0);

		wordCursorToggle = new ToggleButton(
			null,
			0,
			0,
			mainMenu.getWidth() - 2 * GameState.padding,
			14
			);
		wordCursorToggle.checked = GameState.getWordCursor();
		optionsMenu.addItem(wordCursorToggle, (byte) 0);

		currentMenu = mainMenu;
		}
	
	//*****************************************************************************************

	public final void setPressedKey (int keyCode) {
		pressedKey = keyCode;
		
		// Up and down are handled at once so that scrolling reacts immediately; other keys are
		// only stored until handleKey is called.
		if (
			(GameState.translateKey(pressedKey) == Canvas.UP) ||
			(GameState.translateKey(pressedKey) == Canvas.DOWN)
		) {
			handleKey();
			}
		}
	
	//*****************************************************************************************

	public final void clearKey () {
		// It resets only pressedKey and leaves lastKey, so the repeat filter in handleKey still
		// sees the previous key.
		pressedKey = Integer.MAX_VALUE;
		}
	
	//*****************************************************************************************

	public final void updateSizes () {
		// Called after size or font changes: the soft keys and help text re-measure, and the two
		// centered panels take their width and left edge from GameState again.
		softKeys.refreshSlots();
		
		textView.onLayout();
		
		mainMenu.width = GameState.getPanelWidth();
		mainMenu.left = GameState.getPanelLeft();

		optionsMenu.width = GameState.getPanelWidth();
		optionsMenu.left = GameState.getPanelLeft();
		}
	
	//*****************************************************************************************

	public final void onPointerPressed (int screenX, int screenY) {
		// Taps in the bottom 22 pixels belong to the soft-key strip and never reach the panels.
		if (screenY >= GameState.getScreenHeight() - 22) {
			softKeys.dispatchPointer(screenX, screenY);
			return;
			}

		// A tap outside the visible panel closes the menu and resets it to the main menu for next
		// time.
		if (!currentMenu.contains(screenX, screenY)) {
			currentMenu = mainMenu;
			main.hideMenu();
			return;
			}

		// A tap on an item is handled as key -6 and then cleared; because lastKey keeps -6, in the
		// main menu a second tap within 250 ms is ignored by the repeat filter.
		if (currentMenu.selectAt(screenX, screenY)) {
			setPressedKey(-6);
			handleKey();
			clearKey();
			canvas.repaint();
			}
		}

	//*****************************************************************************************
	
	}
