import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuController {

	private MainCl main = null;												//kontroler aplikacij

	private SlotPanel softKeys = null;										//funkcijske tipke

	private ScrollPanel mainMenu = null;									//glavni menij
	private ScrollPanel pageMenu = null;									//podmenuji
	private ScrollPanel optionsMenu = null;									//opcije
	
	private ScrollPanel currentMenu = null;									//trenutni menij

	private int pressedKey = Integer.MAX_VALUE;								//pritisnjena tipka
	private int lastKey = Integer.MAX_VALUE;								//zadnja pritisnjena tipka
	private long lastPressTime = 0;											//cas zadnjega pritiska tipke

	private TextLabel titleLabel = null;									//naslov
	private SelectorMenu languageChoice = null;									//jezik
	private ToggleButton soundSlider = null;									//zvok
	private SelectorMenu difficultyChoice = null;								//tezavnost
	private SelectorMenu themeChoice = null;									//okolje
	private ToggleButton vibrationSlider = null;								//vibracije
	private ToggleItem languageButton = null;								//povezava do jezika
	private ToggleItem exitButton = null;									//povezava do izhoda
	private ToggleItem optionsButton = null;								//povezava do opcij
	private ToggleItem resumeButton = null;								//povezava do nadaljevanja
	private ToggleItem helpButton = null;									//povezava do navodil

	private LabelItem leftCommand = null;									//leva funkcijska tipka
	private LabelItem rightCommand = null;									//desna funkcijska tipka

	private ScrollList textView = null;										//tekst za podmenuje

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
		currentMenu.layout(0);
		currentMenu.paint(g, 0, 0);

		softKeys.paint(g, 0, 0);
		}
	
	//*****************************************************************************************

	//vrne skupino tipke, -1 ce tipka ni v nobeni skupini
	private static int classifyKey (int keyCode) {
		if (
			(GameState.mapKeyCode(keyCode) == -7) ||
			(GameState.mapKeyCode(keyCode) == -11)	||
			(GameState.translateKey(keyCode) == 2)
		) return 1;
		
		if (
			(GameState.translateKey(keyCode) == 8) ||
			(GameState.mapKeyCode(keyCode) == -5) ||
			(GameState.mapKeyCode(keyCode) == -6)
		) return 0;

		if (GameState.translateKey(keyCode) == 1) return 2;
		if (GameState.translateKey(keyCode) == 6) return 3;

		return -1;
		}
	
	//*****************************************************************************************
	
	public final void handleKey () {
		
		if (currentMenu == mainMenu) {
			if (
				pressedKey == lastKey &&
				System.currentTimeMillis() - lastPressTime < 250
			) return;
			lastKey = pressedKey;
			lastPressTime = System.currentTimeMillis();
			
			if (classifyKey(pressedKey) == 1) {																		
				clearKey();
				main.hideMenu();
				return;
				}

			if (mainMenu.handleKey(pressedKey)) {
				
				if (exitButton.toggled) {
					clearKey();
					exitButton.onLayout();
					main.destroyApp(false);
					}
				
				else if (languageButton.toggled) {
					clearKey();
					languageButton.onLayout();
					currentMenu = pageMenu;
					}
				
				else if (optionsButton.toggled) {
					clearKey();
					optionsButton.onLayout();
					currentMenu = optionsMenu;
					}
				
				else if (resumeButton.toggled) {
					canvas.swapDirection();
					clearKey();
					resumeButton.onLayout();
					main.hideMenu();
					}
				
				else if (helpButton.toggled) {
					clearKey();
					helpButton.onLayout();
					main.hideMenu();
					
					canvas.keyPressed(Canvas.KEY_POUND);
					canvas.update();
					canvas.keyReleased(Canvas.KEY_POUND);
					}
				
				((Canvas)canvas).repaint();
				}

			return;
			}
		
		if (currentMenu == pageMenu) {
			if (classifyKey(pressedKey) == 0) {	
				clearKey();
				currentMenu = mainMenu;
				main.hideMenu();
				return;
				}

			if (classifyKey(pressedKey) == 1) {
				clearKey();
				currentMenu = mainMenu;
				((Canvas)canvas).repaint();
				}

			if (pageMenu.handleKey(pressedKey)) {
				((Canvas)canvas).repaint();
				}
			return;
			}
		
		if (currentMenu == optionsMenu) {
			
			//pritisk tipke v frekvenco vec kot 250ms
			if (
				(System.currentTimeMillis() - lastPressTime > 250) ||
				(pressedKey != lastKey)
			) {
				lastKey = pressedKey;
				
				if (classifyKey(pressedKey) == 1) {
					clearKey();
					if (settingsChanged) {
						GameState.saveSettings();
						settingsChanged = false;
						}
					currentMenu = mainMenu;
					((Canvas)canvas).repaint();
					return;
					}

				if (optionsMenu.handleKey(pressedKey)) {
					
					if (
						(languageChoice != null) &&
						(GameState.getLanguageIndex() != languageChoice.confirmedIndex)
					) {
						clearKey();
						currentMenu.scrollOffset = 0;
						GameState.setLanguageIndex((byte)languageChoice.confirmedIndex);
						
						main.changeLanguage();
						
						textView.setSource(GameState.getTextReader());
						settingsChanged = true;
						}

					else if (GameState.getSearchBoth() != soundSlider.checked) {
						clearKey();
						GameState.setSearchBoth(soundSlider.checked);
						settingsChanged = true;
						}

					else if (GameState.getWordCursor() != vibrationSlider.checked) {
						clearKey();
						GameState.setWordCursor(vibrationSlider.checked);
						settingsChanged = true;
						}

					else if (GameState.getMode() != difficultyChoice.confirmedIndex) {
						clearKey();
						GameState.setMode( (byte)difficultyChoice.confirmedIndex);
						settingsChanged = true;
						}

					else if (GameState.fontSize != themeChoice.confirmedIndex) {
						clearKey();
						currentMenu.scrollOffset = 0;
						GameState.setFontSize((byte)themeChoice.confirmedIndex);
						try {GameState.loadFonts();} catch (IOException e) {};
						GameState.updatePanelWidth();
						GameState.getGameCanvas().relayout();
						settingsChanged = true;
						}

					((Canvas)canvas).repaint();
					}

				lastPressTime = System.currentTimeMillis();
				}

			return;
			}

		}
	
	//*****************************************************************************************

	private void init () {
		buildMenus();
		currentMenu = mainMenu;
		}
	
	//*****************************************************************************************

	private void buildMenus () {
		softKeys = new SlotPanel(0, GameState.getScreenHeight() - 22,GameState.getScreenWidth(), 22);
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
		
		titleLabel = new TextLabel(null, 0, 0, 9, GameState.getBoldFont());
		mainMenu.addItem(titleLabel, (byte) 1);
		mainMenu.addItem(new SpacerWidget(3), (byte) 0);

		helpButton = new ToggleItem(null, 0, 0, 15, GameState.getBoldFont());
		mainMenu.addItem(helpButton, (byte) 1);
		
		resumeButton = new ToggleItem(null, 0, 0, 0, GameState.getBoldFont());
		mainMenu.addItem(resumeButton, (byte) 1);
				
		optionsButton = new ToggleItem(null, 0, 0, 12, GameState.getBoldFont());
		mainMenu.addItem(optionsButton, (byte) 1);

		languageButton = new ToggleItem(null, 0, 0, 11, GameState.getBoldFont());
		mainMenu.addItem(languageButton, (byte) 1);

		exitButton = new ToggleItem(null, 0, 0, 2, GameState.getBoldFont());
		mainMenu.addItem(exitButton, (byte) 1);
		
		mainMenu.focusLast();
	
	//prvi podmenuji
		pageMenu = new ScrollPanel(null, GameState.edgeMargin, GameState.topMargin, GameState.getScreenWidth() - 2 * GameState.edgeMargin - 1, GameState.getScreenHeight() - 22 - GameState.topMargin - 4, 3, false);
		pageMenu.addItem(new SpacerWidget(GameState.padding - GameState.menuInset), (byte) 0);
		textView = new ScrollList(
			null,
			0,
			0,
			pageMenu.getWidth2() - 2 * GameState.padding,
			GameState.getScreenHeight() - GameState.topMargin - 4 - 2 * GameState.padding - 22
			);
		textView.setSource(GameState.getTextReader());
		pageMenu.addItem(textView, (byte) 1);
		pageMenu.addItem(new SpacerWidget(GameState.padding - GameState.menuInset), (byte) 0);

	//opcije	
		optionsMenu = new ScrollPanel(null, (GameState.getScreenWidth() - GameState.getPanelWidth()) / 2, GameState.topMargin, GameState.getPanelWidth(), GameState.getScreenHeight() - 22 - GameState.topMargin - 4, 7, true);
		
		titleLabel = new TextLabel(null, 0, 0, 13, GameState.getBoldFont());
		optionsMenu.addItem(titleLabel, (byte) 1);
		optionsMenu.addItem(new SpacerWidget(3), (byte) 0);

		if (GameState.countAvailableTexts() > 1) {
			mainMenu.getWidth2();
			languageChoice = new SelectorMenu(
				null,
				0,
				0,
				6
				);
			languageChoice.addOption(7);
			languageChoice.addOption(8);
			languageChoice.confirmedIndex = GameState.getLanguageIndex();

			optionsMenu.addItem(languageChoice, (byte) 0);
			}

		mainMenu.getWidth2();
		difficultyChoice = new SelectorMenu(
			null,
			0,
			0,
			16
			);
		difficultyChoice.addOption(17);
		difficultyChoice.addOption(18);
		difficultyChoice.addOption(19);
		difficultyChoice.confirmedIndex = GameState.getMode();

		optionsMenu.addItem(difficultyChoice, (byte) 0);

		
		mainMenu.getWidth2();
		themeChoice = new SelectorMenu(
			null,
			0,
			0,
			21
			);
		themeChoice.addOption(22);
		themeChoice.addOption(23);
		themeChoice.confirmedIndex = GameState.fontSize;

		optionsMenu.addItem(themeChoice, (byte) 0);


		soundSlider = new ToggleButton(
			null,
			0,
			0,
			mainMenu.getWidth2() - 2 * GameState.padding,
			10
			);
		soundSlider.checked = GameState.getSearchBoth();
		optionsMenu.addItem(soundSlider, (byte) 0);

		vibrationSlider = new ToggleButton(
			null,
			0,
			0,
			mainMenu.getWidth2() - 2 * GameState.padding,
			14
			);
		vibrationSlider.checked = GameState.getWordCursor();
		optionsMenu.addItem(vibrationSlider, (byte) 0);

		currentMenu = mainMenu;
		}
	
	//*****************************************************************************************

	public final void setPressedKey (int keyCode) {
		pressedKey = keyCode;
		
		if (
			(GameState.translateKey(pressedKey) == 1) ||
			(GameState.translateKey(pressedKey) == 6)
		) {
			handleKey();
			}
		}
	
	//*****************************************************************************************

	public final void clearKey () {
		pressedKey = Integer.MAX_VALUE;
		}
	
	//*****************************************************************************************

	public final void updateSizes () {
		softKeys.refreshSlots();
		
		textView.onLayout();
		
		((Widget)mainMenu).width = GameState.getPanelWidth();
		((Widget)mainMenu).left = GameState.getPanelLeft();

		((Widget)optionsMenu).width = GameState.getPanelWidth();
		((Widget)optionsMenu).left = GameState.getPanelLeft();
		}
	
	//*****************************************************************************************

	public final void onPointerPressed (int screenX, int screenY) {
		if (screenY >= GameState.getScreenHeight() - 22) {
			softKeys.dispatchPointer(screenX, screenY);
			return;
			}

		if (!currentMenu.contains(screenX, screenY)) {
			currentMenu = mainMenu;
			main.hideMenu();
			return;
			}

		if (currentMenu.selectAt(screenX, screenY)) {
			setPressedKey(-6);
			handleKey();
			clearKey();
			((Canvas)canvas).repaint();
			}
		}

	//*****************************************************************************************
	
	}
