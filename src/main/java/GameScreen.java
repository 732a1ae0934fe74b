/*
 * Drives a two-direction word look-up screen on a MIDP game canvas. start() loads settings and
 * launches a thread whose run() loop first builds the screen step by step in initGame(), painting
 * a progress bar as it goes, and then polls input about every 15 ms. Key events only record the
 * pending key code, and update() turns it into actions: editing the multi-tap input bar, scrolling
 * the results, switching direction, opening the menu or quitting. Look-ups go through the
 * asynchronous loader, and update() polls it for finished results, tinting the input bar red when
 * nothing was found. While the menu or the licence text is showing, input and painting go to those
 * views instead.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen
extends GameCanvas
implements Runnable
{
	/**
	 * Midlet used to open the menu and to exit the application.
	 */
	private MainCl gameMidlet = null;
	
	public MultiTapTextField inputBar = null;
	public MessageView       resultsView    = null;
	
	private WordDictionary[] dictionaries     = null;
	/**
	 * Current look-up direction, 0 or 1, toggled only by flipDirection; it indexes directionImages
	 * and is passed to the loader and the results view.
	 */
	private byte             direction    = 0;
	
	private SlotPanel          bottomPanel = null;
	private SlotPanel          topPanel    = null;
	/**
	 * Indexed by direction; both entries are null when any bar image fails to load.
	 */
	private Image[]            directionImages    = {null, null};
	private Image              lookUpImage  = null;
	private ImageItem          directionItem    = null;
	private ImageItem          deleteItem   = null;
	private ImageItem            lookUpItem  = null;
	
	/**
	 * Key currently held, or Integer.MAX_VALUE when none; written by keyPressed and keyReleased,
	 * read by update().
	 */
	private int               pendingKey = Integer.MAX_VALUE;
	/**
	 * Last key acted on and the time of that action; together they make a held key fire its action
	 * once, see update().
	 */
	private int               lastKey  = Integer.MAX_VALUE;
	private long              lastKeyTime = 0;
	
	private Thread               gameThread = null;
	public  boolean              suspended  = false;
	
	public AsyncLoader      loader = null; 
	public MenuController menu= null;
	private boolean         inMenu = false;
	
	//false while a word that was not found may still be looked up in the other dictionary
	private boolean         lookUpDone = true;
	/**
	 * In word-cursor mode without search-while-typing, true while the results cursor selects a
	 * word; cleared after a look-up or a text edit.
	 */
	private boolean           cursorActive       = true;
	/**
	 * Loader result of the previous finished look-up; a miss offers the other dictionary only when
	 * this is not also 0.
	 */
	private int             lastResult = 0;
	private String         lastText   = "";
	/**
	 * Time of the last edit awaiting a search-while-typing look-up; 0 means none is pending.
	 */
	private long    textChangeTime   = 0;
	
	private boolean     initialized     = false;
	/**
	 * Filled pieces of the ten-piece loading bar; once above 0 it also stops initGame from running
	 * its body again.
	 */
	private int             loadProgress     = 0;
	
	private boolean                 showingEula   = false;
	private ScrollList  eulaPanel   = null;
	
	private static void logError(final Exception e)
	{
		System.out.println(e.getMessage());
		System.out.println(e);
		e.printStackTrace();
	}
	
	public GameScreen(final boolean isFull, final MainCl midlet)
	{
		super(isFull);
		
		gameMidlet = midlet;
		// Layout is detected first because initBottomBar and update() branch on getKeyLayout().
		GameState.detectKeyLayout(this);

		setFullScreenMode(true);
	}
	
	
	/**
	 * Always true, so run() never leaves its loop.
	 */
	private static boolean keepRunning()
	{
		return(true);
	}

	/**
	 * Runs one input tick: applies the pending key, debounces actions, schedules and starts
	 * look-ups and collects their results, repainting only if some step asked for it. It is called
	 * from the run thread and from keyPressed, so a second caller returns at once while one is
	 * inside.
	 */
	public final void update()
	{
		boolean       needRepaint = false;

		synchronized(this)
		{
			if(isUpdating) return;
			
			isUpdating = true;
		}
		
		// The cursor is always shown unless word-cursor mode is on without search-while-typing;
		// then it follows cursorActive and the view is redrawn when that changes.
		if((!GameState.getWordCursor()) || GameState.isSearchWhileTyping())
		{
			if(!resultsView.showCursor) resultsView.showCursor = true;
		} else {
			if(resultsView.showCursor != cursorActive)
			{
				resultsView.showCursor = cursorActive;
				resultsView.redraw();
				
				needRepaint = true;
			}
		}
		

		if(inputBar.handleKey(pendingKey))
		{
			needRepaint = true;
		} 
		
		// A new multi-tap keystroke clears any pending look-up timer and cancels an ongoing
		// results render.
		if(inputBar.consumeTapStart())
		{
			textChangeTime = 0;

			if(loader.busy) needRepaint = true;
			if(resultsView.busy)
			{
				resultsView.cancelRender();
				
				needRepaint = true;
			}
		}
		
		// Repaints once so the busy mark appears while work runs, and once more after the work
		// ends to clear it, but only after 250 ms have passed since the last paint.
		if(resultsView.busy || loader.busy)
		{ 
			if(!resultsView.busyMarkShown)
			{
				needRepaint = true;
			}
		} else
		{
			if(resultsView.busyMarkShown &&
					(System.currentTimeMillis() - resultsView.lastPaintTime > 250))
			{
					needRepaint = true;
			}
		}
		

		// Actions fire only when the key differs from the last one acted on and 250 ms have
		// passed. Example: holding '#' fires once; on release pendingKey becomes MAX_VALUE, which
		// is stored as lastKey 250 ms later, so the next '#' fires again.
		if(pendingKey != lastKey)
		{
		  if(System.currentTimeMillis() - lastKeyTime > 250)
		  {	

			// -6 opens the menu, and -7 or -11 exit; these codes are compared after
			// GameState.mapKeyCode.
			if(GameState.mapKeyCode(pendingKey) == -6)
			{
				gameMidlet.showMenu();
			}
			else if((GameState.mapKeyCode(pendingKey) == -7) ||
				 (GameState.mapKeyCode(pendingKey) == -11))
			{
				gameMidlet.destroyApp(true);
				
				return; // Avoid to use destroyed objects
			}
			else if(loader.busy || resultsView.busy) // Ignore key events while a look-up or the results are under way
			{
			} 	
			else if((pendingKey == '#') ||
				(GameState.translateKey(pendingKey) == Canvas.RIGHT))
			{
				resultsView.cancelRender();		
				
				if(GameState.getWordCursor())
				{
				   if(GameState.isSearchWhileTyping() || cursorActive)
				   {
					lastText = "";
					inputBar.text = resultsView.currentText();
					
					flipDirection();
					
					if(!GameState.isSearchWhileTyping())
					{
						resultsView.cancelRender();
						loader.request(inputBar.getTrimmedText(), direction);

						lastText = inputBar.getTrimmedText();
					}
				   } else {
					// Cursor not on a word: the typed text is looked up again in the unchanged
					// direction.
					resultsView.cancelRender();
					loader.request(inputBar.getTrimmedText(), direction);

					lastText = inputBar.getTrimmedText();
				   }
				} else {
					resultsView.cancelRender();
							
					loader.request(inputBar.getTrimmedText(), direction);

					lastText = inputBar.getTrimmedText();
				}
				
				// After any '#' or right action the cursor leaves the word list.
				cursorActive = false;
			} else if(GameState.translateKey(pendingKey) == Canvas.FIRE)
			{
				// Fire flips the direction and repeats the look-up.
				swapDirection();
			}
			
			lastKeyTime = System.currentTimeMillis();
			lastKey     = pendingKey;
		  }
		}
		
		if((GameState.getWordCursor()) && (!GameState.isSearchWhileTyping()))
		{
		   // Up or down with an inactive cursor only reactivates it, copying the selected word
		   // into the input and priming the results view's key-repeat timing, instead of
		   // scrolling.
		   if(!cursorActive && ((GameState.translateKey(pendingKey) == Canvas.UP) || 
			        (GameState.translateKey(pendingKey) == Canvas.DOWN)))
		   {	        									
				cursorActive          = true;
				inputBar.text = resultsView.currentText();
				lastText = inputBar.getTrimmedText();
				resultsView.lastKey = pendingKey;           

				resultsView.holdStartTime = System.currentTimeMillis();
				resultsView.lastRepeatTime = System.currentTimeMillis();  
				
				needRepaint = true;
	          } else
	          {
				// Otherwise the results view handles the key; moving with up or down copies the
				// newly selected word into the input.
				if(resultsView.handleKey(pendingKey) || resultsView.consumeUpdate())
				{
					needRepaint = true;

					if((GameState.getWordCursor()) && (!GameState.isSearchWhileTyping()) && 
						((GameState.translateKey(pendingKey) == Canvas.UP) || 
						 (GameState.translateKey(pendingKey) == Canvas.DOWN)))
					{	        									
						inputBar.text = resultsView.currentText();
						lastText = inputBar.getTrimmedText();
					}
					
					// Without word cursor, the look-up button shows only while the results are
					// scrolled and no other-dictionary offer is pending.
					if((!GameState.getWordCursor()) && (lookUpDone && (GameState.getKeyLayout() >= 0)))
					{
						if(resultsView.isScrolled())
						{
							lookUpItem.show();
						} else
						{
							lookUpItem.hide();
						}
					}

				}
	          }
		} else if(resultsView.handleKey(pendingKey) || resultsView.consumeUpdate())
		{
			needRepaint = true;
							
			if(!GameState.getWordCursor() && (lookUpDone && (GameState.getKeyLayout() >= 0)))
			{
				if(resultsView.isScrolled())
				{
					lookUpItem.show();
				} else
				{
					lookUpItem.hide();
				}
			}
		}
		
		// Delete button follows whether the input holds text; bar items exist only when
		// getKeyLayout() >= 0.
		if(GameState.getKeyLayout() >= 0)
		{
			if(inputBar.getTrimmedText().length() > 0)
			{
				deleteItem.show();
			} else
			{
				deleteItem.hide();
			}
		}
		
		if(GameState.getWordCursor() && (GameState.getKeyLayout() >= 0))
		{
			lookUpItem.show();
		}
		
		// A changed text either starts the search-while-typing timer, not while a multi-tap
		// character is still pending, or, without that option, deactivates the cursor and shows
		// the look-up button.
		if(inputBar.getTrimmedText().compareTo(lastText) != 0)
		{
			if(GameState.isSearchWhileTyping())
			{
				if(!inputBar.charPending)
				{
					textChangeTime = System.currentTimeMillis();
					lastText = inputBar.getTrimmedText();		
				}
			} else
			{
				cursorActive = false;
									
				if(GameState.getKeyLayout() >= 0)
				{
					lookUpItem.show();
				}
			}
		}
		
		// The pending look-up starts at once in typing mode, otherwise 250 ms after the last edit.
		// While the loader or view is busy the render is cancelled and textChangeTime kept, so the
		// request is retried on a later tick.
		if((textChangeTime> 0) &&
			((GameState.getMode() == GameState.typingMode) || 
			 (System.currentTimeMillis() - textChangeTime > 250)))
		{
			if(loader.busy || resultsView.busy)
			{
				resultsView.cancelRender();
			} else
			{
				textChangeTime = 0;
			
				loader.request(inputBar.getTrimmedText(), direction, inputBar.otherDictionaryAllowed);
				
				if((!GameState.getWordCursor()) && (lookUpDone && (GameState.getKeyLayout() >= 0)))
				{
				lookUpItem.hide();
				}
			}
		}
		
		// Handles a finished look-up once. Result 2 re-runs it in the other direction; result 0
		// tints the input red and, when both dictionaries are searched, the other was not yet
		// allowed and the previous result was not a miss, clears lookUpDone and shows the look-up
		// button.
		if(loader.consumeReady())
		{
			inputBar.backgroundColor = 0xffffff;

			if(!GameState.getWordCursor())
			{
			   if(GameState.getKeyLayout() >= 0)
			   {
				lookUpItem.hide();
			   }
			   lookUpDone = true;
			}
			
			if(loader.result == 2)
			{
				swapDirection();
			} else if(loader.result == 0)
			{
				inputBar.backgroundColor = 0xff2222;
				
				if((!GameState.getWordCursor()) && (GameState.getSearchBoth()) && (!loader.otherDictionaryAllowed) && (lastResult != 0))
				{
					lookUpDone = false;
					
					if(GameState.getKeyLayout() >= 0)
					{
					lookUpItem.show();
					}
				}
			}
			
			lastResult = loader.result;
			
			resultsView.setDictionary(direction);
			
			needRepaint = true;
		}
	    
		if(needRepaint) repaint();
		
		// Cleared without the lock; only the test-and-set above needs it.
		isUpdating = false;
	}
	
	/**
	 * Taps in the bottom 22 px go to the button bar, or to the top panel drawn there while the
	 * licence shows. A tap that selects a result makes it the input, allows the other dictionary
	 * and runs an input tick at once.
	 */
	public final void pointerPressed(int pX, int pY)
	{
		if(inMenu)
		{
			menu.onPointerPressed(pX, pY);
			return;
		}
		
		if(pY >= getHeight() - 22)
		{
			(showingEula ? topPanel : bottomPanel).dispatchPointer(pX, pY);
			return;
		}
		
		if(resultsView.handleTouch(pX, pY))
		{
			inputBar.text = resultsView.currentText();
			inputBar.otherDictionaryAllowed = true;
			
			if(!GameState.isSearchWhileTyping())
			{
				cursorActive = true;
				lastText = inputBar.getTrimmedText();
			}
			
			processInput();
			repaint();
		}
		
		return;
	}
	
	/**
	 * Set while update() runs; volatile so both calling threads see it.
	 */
	private volatile boolean isUpdating = false;
		
	/**
	 * Handles keys while the licence shows. No key, or a key translating to 1 or 6 (Canvas.UP and
	 * Canvas.DOWN), scrolls it; any other key dismisses it, sets the music-muted setting and
	 * saves, so a later initGame, which shows the licence only while that setting is false, skips
	 * it.
	 */
	private void handleCancel()
	{
		if(pendingKey == Integer.MAX_VALUE ||
			(GameState.translateKey(pendingKey) == 1) || 
		    (GameState.translateKey(pendingKey) == 6))
		{           
			if(eulaPanel.handleKey(pendingKey))
			{
				repaint();
			}
		}
		else if(pendingKey < Integer.MAX_VALUE)
		{
			showingEula    = false;
			pendingKey     = Integer.MAX_VALUE;
	
			GameState.setMusicMuted(true);
			
			GameState.saveSettings();					
		}	
	}
	
	   /**
	    * Sends one input tick to the menu, the licence handler or update(), in that order of
	    * priority.
	    */
	   public final void processInput()
	   {
	     if(inMenu)
	      {
		  menu.handleKey();
	      }
	      else if(showingEula)
	      {
		  handleCancel();
	      }	  
	      else update();
	   }
	   
	
	/**
	 * Only the thread stored in gameThread does work. The first pass runs initGame; after that
	 * each pass polls input unless suspended, then sleeps 15 ms, and exceptions are logged without
	 * ending the loop.
	 */
	public final void  run()
	{
	    while(keepRunning())
	    {
		try
		{
		    if(Thread.currentThread() != gameThread) continue;
		    
		    if(!initialized)
		    {
			initGame();
			continue;
		    }
		    else if(!suspended)
		    {
			if(inMenu)
			{
			    menu.handleKey();
			} else
			{
	    			processInput();
			}
		    }
		    
		    try { Thread.sleep(15L); } catch(Exception ex) {}
		   } catch(Exception ex) { logError(ex); }
		}
	}
	
	/**
	 * Drawn in this order so the input bar and button bar overlap the results.
	 */
	private void paintGame(Graphics gScreen)
	{
		gScreen.setColor(0xbbbbbb);
		gScreen.fillRect(0, 0, getWidth(), getHeight());
		
		resultsView.paint(gScreen, 0, 0);
		
		inputBar.paint(gScreen, 0, 0);

		bottomPanel.paint(gScreen, 0, 0);
	}
	
       /**
        * Centres the loading label above a 90 by 10 bar, with each progress step filling one 9 px
        * piece. Example: loadProgress 5 draws five 8 px pieces starting 9 px apart.
        */
       private void paintLoading(Graphics gScreen)
       {
		final byte[] textLoading = GameState.getTextLine(24);
		
		final int WIDTH    = 90;
		final int HEIGHT   = 10;
		final int PADDING_DOWN = 2;
		
		gScreen.setColor(0xffffff);
		gScreen.fillRect(0, 0, getWidth(), getHeight());
		
		GameState.getNormalFont().drawBytes(gScreen, 
			textLoading, 
			(this.getWidth() -  GameState.getNormalFont().bytesWidth(textLoading)) / 2,
			(this.getHeight() / 2) - GameState.getNormalFont().lineHeight - PADDING_DOWN, null);
		
		gScreen.setColor(0xdddddd);
		gScreen.drawRect((getWidth() - WIDTH) / 2 - 2, this.getHeight() / 2 - 2, WIDTH + 4, HEIGHT + 3);
	   
		gScreen.setColor(0xbebebe);
		gScreen.drawRect((getWidth() - WIDTH) / 2 - 1, this.getHeight() / 2 - 1, WIDTH + 2, HEIGHT + 1);
		
		gScreen.setColor(0xefefef);
		gScreen.fillRect((getWidth() - WIDTH) / 2, this.getHeight() / 2, WIDTH + 1, HEIGHT);
		
		final int PIECE_WIDTH = WIDTH / 10;
		
		for(int i = 0; i < loadProgress; i++)
		{
			/* Paint box background */
			gScreen.setColor(0x7fef33);
			gScreen.fillRect((getWidth() - WIDTH) / 2 + PIECE_WIDTH * i + 1, this.getHeight() / 2 + 1, PIECE_WIDTH - 1, HEIGHT - 2);
			gScreen.setColor(0xb6ef8f);
			gScreen.drawRect((getWidth() - WIDTH) / 2 + PIECE_WIDTH * i + 1, this.getHeight() / 2 + 1, PIECE_WIDTH - 2, HEIGHT - 3);
		}
       }
	   
       /**
        * The top panel sits in the bottom 22 px, where pointerPressed sends taps while the licence
        * shows.
        */
       private void paintEula(Graphics gScreen)
       {
		gScreen.setColor(0xbbbbbb);
		gScreen.fillRect(0, 0, getWidth(), getHeight());
		
		topPanel.paint(gScreen, 0, getHeight() - 22);
	     
		eulaPanel.paint(gScreen, 0, 0);
       }

	/**
	 * Shows the loading bar, the licence or the main view; the menu is drawn over the main view.
	 */
	public final void paint(Graphics gScreen)
	{
		if(!initialized)
		{	
		  paintLoading(gScreen);
		} else if(showingEula)
		{  
		  paintEula(gScreen);
		} else 
		{
		  paintGame(gScreen);
		  
		  if(inMenu)
		  {
			menu.paint(gScreen);
		  }
		}
		
		return;
	}
	
	private void clearSuspended()
	{
		suspended = false;
	}
	
	/**
	 * Uses the larger of the canvas height and the clip height, so a smaller clip does not shrink
	 * the layout.
	 */
	private int getViewHeight()
	{
		if(this.getHeight() > this.getGraphics().getClipHeight()) return(this.getHeight());
		else return(this.getGraphics().getClipHeight());
	}
	
	/**
	 * Builds the screen on the game thread, calling serviceRepaints after each step so the loading
	 * bar advances. Order matters: the bar must exist before its items are hidden, the
	 * dictionaries before the loader and results view, and the input and results views before
	 * applyDirection and closeMenu use them.
	 */
	private void initGame()
	{
		if(loadProgress > 0) return;
		
		loadProgress = 1;

		direction = 0;

		loadProgress = 1;
		
		repaint();
		serviceRepaints();
		GameState.setScreenHeight(getViewHeight());
		initBottomBar();
		
		loadProgress = 2;
		
		repaint();
		serviceRepaints();
		dictionaries = new WordDictionary[2];
		dictionaries[0] = new WordDictionary(GameState.dataPaths[0]);
		
		loadProgress = 4;
		
		repaint();
		serviceRepaints(); 

		dictionaries[1] = new WordDictionary(GameState.dataPaths[1]);
       
		loadProgress = 5;
		
		repaint();
		serviceRepaints();  
	    
		loader = new AsyncLoader(dictionaries);

		/* Create the single line textbox */
		
		inputBar  = new MultiTapTextField(1, 2, this.getWidth() - 2, 24);

		resultsView = new MessageView(2,
				28, 
				this.getWidth() - 4, 
				getViewHeight() - 24 - 22 - 5,
				dictionaries);
		
		applyDirection();
		
		loadProgress = 6;
		
		repaint();
		serviceRepaints();
		
		// Initial empty look-up in direction 0, without the other dictionary.
		loader.request("", 0, false);
	       
		loadProgress = 7;
		
		repaint();
		serviceRepaints();

		if(GameState.getKeyLayout() >= 0)
		{
			lookUpItem.image = lookUpImage;
		}
		
		cursorActive = false;
		
		
		if(GameState.getKeyLayout() >= 0)
		{
			/* Hidden until there is something to show */
			lookUpItem.hide();
			deleteItem.hide();
		}
		
		loadProgress = 9;
		
		repaint();
		serviceRepaints();
		
		menu = new MenuController(gameMidlet, this);
		
		closeMenu();
		
		loadProgress = 9;
		
		repaint();
		serviceRepaints();
		
		// The licence shows only while the music-muted setting is false; handleCancel sets it on
		// dismissal.
		if((!GameState.isMusicMuted()))
		{
			WrappedText eulaContent;
	
			eulaContent = new WrappedText("/eula.txt", GameState.getScreenWidth() - 2 * ScrollList.paddingX - 4);
			
			eulaPanel = new ScrollList(null, 
				2, 
				2,
				GameState.getScreenWidth() - 4,
				getViewHeight() - 22);
			
			eulaPanel.setSource(eulaContent);
			
			showingEula = true;
			
			topPanel = new SlotPanel(0, 0, this.getWidth(), 22);
		
			topPanel.setSecondSlot(new LabelItem(bottomPanel, 3, GameState.getNormalFont()), 1001);
		}

		// From here run() polls input and paint() leaves the loading screen.
		initialized = true;
		
		System.gc();
		
		loadProgress = 10;
	    
		repaint();
		serviceRepaints();
	}
	
	/**
	 * Loads settings, fonts and screen size, ignoring IO failures, then starts a new thread; run()
	 * works only on the thread stored last in gameThread.
	 */
	public final void start()
	{
		try
		{
			GameState.loadSettings();
			GameState.loadFonts();
			GameState.setScreenWidth(this.getWidth());
			GameState.setScreenHeight(getViewHeight());
			GameState.initialize(this);
		}
		catch(IOException ex) { }
		
		initialized = false;
		
		gameThread = new Thread(this);
		
		gameThread.setPriority(Thread.NORM_PRIORITY);
		
		gameThread.start();
		
		clearSuspended();
	}
	
	/**
	 * Clears pendingKey while still outside menu mode, then clears the menu's key, so the key that
	 * opened the menu is not handled there.
	 */
	public final void openMenu()
	{
		keyReleased(0);
		
		menu.clearKey();
		
		inMenu = true;
		repaint();
	}
	
	/**
	 * Leaves menu mode before keyReleased(0), so that call clears pendingKey instead of the menu
	 * key; the results are redrawn because the menu covered them.
	 */
	public final void closeMenu()
	{
		inMenu = false;
		resultsView.redraw();
		repaint();
		menu.clearKey();
		keyReleased(0);
		System.gc();
	}
	
	/**
	 * When getKeyLayout() >= 0 the bar gets label, direction, delete and look-up items on codes
	 * -6, 1001, 1000, 1002 and -7; if any image fails, all four image references become null and
	 * no image item is made. Other layouts get one label on -6.
	 */
	private void initBottomBar()
	{
		bottomPanel = new SlotPanel(0, getViewHeight() - 22, this.getWidth(), 22);
		
		if(GameState.getKeyLayout() >= 0)
		{
			
			Image deleteImage = null;
		
			try
			{
				directionImages[0] = Image.createImage(GameState.directionImagePaths[0]);
				directionImages[1] = Image.createImage(GameState.directionImagePaths[1]);
				deleteImage = Image.createImage(GameState.barImagePaths[0]);
				lookUpImage = Image.createImage(GameState.barImagePaths[1]);
			}
			catch(IOException ex) 
			{ 
				directionImages[0] = null;
				directionImages[1] = null;
				deleteImage = null;
				lookUpImage = null;
			}
			
			bottomPanel.setFirstSlot(new LabelItem(bottomPanel, 1, GameState.getNormalFont()), -6);
			
			if(directionImages[direction] != null)
			{
				directionItem = new ImageItem(bottomPanel, directionImages[direction]);
				bottomPanel.setSecondSlot(directionItem, 1001);
			}
			
			if(deleteImage != null)
			{
				deleteItem = new ImageItem(bottomPanel, deleteImage);
				bottomPanel.setFourthSlot(deleteItem, 1000);
			}
			
			if(lookUpImage != null)
			{
				lookUpItem = new ImageItem(bottomPanel, lookUpImage);
				bottomPanel.setFifthSlot(lookUpItem, 1002);
			}
			
			bottomPanel.setThirdSlot(new LabelItem(bottomPanel, 2, GameState.getNormalFont()), -7);
		} else 
		{
			bottomPanel.setThirdSlot(new LabelItem(bottomPanel, 5, GameState.getNormalFont()), -6);
		}
	}
	
	/**
	 * Records the key for the next tick; up and down run a tick at once on the event thread, where
	 * update()'s isUpdating check keeps it from overlapping the run thread.
	 */
	public final void keyPressed(int keyCode)
	{		
		if(inMenu)
		{
			menu.setPressedKey(keyCode);
		} else
		{
	
			pendingKey = keyCode;
			
			if(initialized && (GameState.translateKey(pendingKey) == Canvas.UP || 
			   GameState.translateKey(pendingKey) == Canvas.DOWN))
		    {
				processInput();
		   }
		}
		
		return;
	}
	
	public final void keyRepeated(int keyCode)
	{
	}
	
	public final void keyReleased(int keyCode)
	{
		if(inMenu)
		{
			menu.clearKey();
		} else
		{
		    pendingKey = Integer.MAX_VALUE;
		}
		
		return;
	}
		
	/**
	 * The icon id is the other index: direction 0 gives icon 1, direction 1 gives icon 0.
	 */
	private void applyDirection()
	{
		inputBar.iconId = (direction + 1) % 2;
		
		resultsView.direction = direction;
	}
	
	/**
	 * Re-runs the current text in the flipped direction, never allowing the other dictionary.
	 */
	public final void swapDirection()
	{
		flipDirection();
		resultsView.cancelRender();
		loader.request(inputBar.getTrimmedText(), direction, false);
	}	
	
	/**
	 * Toggles between 0 and 1; the bar icon exists only when getKeyLayout() >= 0.
	 */
	private void flipDirection()
	{
		direction = (byte)((direction + 1) % 2);
		
		if(GameState.getKeyLayout() >= 0)
		{
			directionItem.image = directionImages[direction];
		}

		applyDirection();
	}
	
	/**
	 * Recomputes bar, results and menu layout, then refreshes the results.
	 */
	public final void relayout()
	{
		bottomPanel.refreshSlots();	
		resultsView.onLayout();
		menu.updateSizes();
		resultsView.refresh();
	}
}
