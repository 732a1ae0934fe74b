/*
 * Shows one GameState text line, chosen by textKey, as a non-selectable label that word-wraps
 * within the panel. layout and paint run the same wrapping pass over the encoded bytes, measuring
 * each word with the label's font and moving a word to a new line when it would pass the panel's
 * right edge less the padding. paint also draws each word at its wrapped position, and both set
 * height to the number of lines times the line height plus one.
 */
import javax.microedition.lcdui.Graphics;

public class TextLabel extends Widget {

	public int textKey = 0;
	public BitmapFont font = null;		//pisava

	//*****************************************************************************************

	public TextLabel (Widget parent,int left, int top, int textKey, BitmapFont font) {
		super(parent, left, top, 0, 0);
		this.font = font;
		this.textKey = textKey;
		// Height starts at a single line and is updated by layout and paint once the wrapped line
		// count is known.
		this.height = this.font.lineHeight;
		this.width = GameState.getPanelWidth();
		this.selectable = false;
		}

	//*****************************************************************************************

	public boolean handleKey (int pressedKey) {
		// Labels take no keys, so a panel's key handling passes over them.
		return false;
		}

	//*****************************************************************************************

	public void paint (Graphics g, int panelOffsetX, int panelOffsetY) {
		// When selected, a light grey band fills the panel width less 3 pixels on each side behind
		// the text.
		if (selected) {
			g.setColor(0xdddddd);
			g.fillRect(GameState.getPanelLeft() + 3, panelOffsetY + getTop() - 1, GameState.getPanelWidth() - 6, getHeight());
			}
		
		byte[] line = GameState.getTextLine(textKey);

        int startIndex = 0;				//indeks za iskanje naslednje besede
        int lineWidth = 0;				//sirina vrstice
        int wordWidth = 0;				//sirina besede
        int lines = 0;					//stevilo vrstic
        
        // The loop runs one step past the last byte so that the final word is placed and drawn
        // like the ones ending at a space; lineWidth is where the current word starts and
        // wordWidth where it ends, both measured from the line start.
        for (int i = 0;i <= line.length;i++) {
			
			if (
				(i == line.length) ||
				(line[i] == GameState.getNormalFont().encodeChar(' '))
			) {
				// At the end of the text the last word is moved down only if it does not already
				// start its line; a word ending at a space is moved whenever it passes the edge.
				if (
					(panelOffsetX + wordWidth + this.left > GameState.getPanelLeft() + GameState.getPanelWidth() - GameState.padding) &&
					((i < line.length) || (lineWidth > 0))
				) {
					wordWidth -= lineWidth;
					if (i < line.length) wordWidth += font.advance(line[i]);
					lineWidth = 0;
					lines++;
					}
				else {
					if (i < line.length) wordWidth += font.advance(line[i]);
					}
				
				// Only the word's bytes are drawn, without the following space; each line is
				// placed one pixel below the previous line's height.
				font.drawBytesScaled(
					g,
					line,
					startIndex,
					i - startIndex,
					lineWidth + panelOffsetX + this.left,
					panelOffsetY + this.getTop() + lines * (font.lineHeight + 1),
					0,
					null
					);

				startIndex = i + 1;

				// The next word starts where this one ended, including the space width added
				// above.
				lineWidth = wordWidth;

				}

			else {
				wordWidth += font.advance(line[i]);
				}
			}

		// In the example above one wrap gives 2 × (lineHeight + 1).
		height = (lines + 1) * (font.lineHeight + 1);
		}
	
	//*****************************************************************************************

	public final int getWidth () {
		// This is the width of the whole text on a single line, not the wrapped width.
		return font.bytesWidth(GameState.getTextLine(textKey));
		}

	//*****************************************************************************************

	public final void layout (int panelOffsetX) {
		// Same wrapping pass as paint, without drawing, so the height is known before the label is
		// painted.
		byte[] line = GameState.getTextLine(textKey);

        int startIndex = 0;				//indeks za iskanje naslednje besede
        int lineWidth = 0;				//sirina vrstice
        int wordWidth = 0;				//sirina besede
        int lines = 0;					//stevilo vrstic
        
        for (int i = 0;i <= line.length;i++) {
			
			if (
				(i == line.length) ||
				(line[i] == GameState.getNormalFont().encodeChar(' '))
			) {
				if (
					(panelOffsetX + wordWidth + this.left > GameState.getPanelLeft() + GameState.getPanelWidth() - GameState.padding) &&
					((i < line.length)  || (lineWidth > 0))
				) {
					wordWidth -= lineWidth;
					if (i < line.length) wordWidth += font.advance(line[i]);
					lineWidth = 0;
					lines++;
					}
				else {
					if (i < line.length) wordWidth += font.advance(line[i]);
					}
				
				startIndex = i + 1;

				lineWidth = wordWidth;

				}

			else {
				wordWidth += font.advance(line[i]);
				}
			}


		height = (lines + 1) * (font.lineHeight + 1);
		}

	//*****************************************************************************************

	}
