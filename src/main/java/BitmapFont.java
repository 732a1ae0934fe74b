/*
 * Proportional bitmap font whose glyphs sit packed in rows on one image. load reads per-glyph
 * widths and the line height from a resource, then works out where each glyph sits on the atlas.
 * Text becomes glyph index bytes through a CharTable and is measured with a one-pixel gap between
 * glyphs. Drawing clips the Graphics to each glyph cell and draws the whole atlas shifted under
 * it. Byte arrays are read as rings of GameState.doubleTileSize bytes, and bytes above
 * GameState.lastCharIndex are expanded through a ByteLookupTable, with measuring and drawing using
 * the same spacing rules.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {

    public byte[] charWidths = null;
    public CharTable charMap = null;
    public byte lineHeight = 0;
    public Image glyphImage = null;
    public byte[] xOffsets = null;
    public byte[] yOffsets = null;

    public BitmapFont(BitmapFont parent) {
        copyFrom(parent);
    }

    /**
     * Shares the parent's arrays, image and table by reference, so changes to their contents show
     * in both fonts.
     */
    public void copyFrom(BitmapFont parent) {
        charMap = parent.charMap;
        lineHeight = parent.lineHeight;
        charWidths = parent.charWidths;
        xOffsets = parent.xOffsets;
        yOffsets = parent.yOffsets;
        glyphImage = parent.glyphImage;
    }

    /**
     * Resource layout: one glyph-count byte, that many width bytes, then one line-height byte; the
     * atlas image is a separate resource named name + ".png".
     */
    public final void load(String name, CharTable t) throws IOException {
        InputStream in = getClass().getResourceAsStream(name);

        int count = in.read();
        charWidths = new byte[count];
        charMap = t;
        for (int i = 0; i < count; i++) {
            charWidths[i] = (byte)in.read();
        }
        lineHeight = (byte)in.read();
        glyphImage = Image.createImage(name + ".png");
        // index to x,y
        xOffsets = new byte[count];
        yOffsets = new byte[count];
        short x = 0;
        short y = 0;

        // Glyphs fill the atlas left to right and wrap to a new row when the next one would pass
        // the image width. For example, image width 20 with widths 8, 8, 8 puts glyph 2 at x 0 of
        // row 1, one lineHeight down.
        for (int i = 0; i < count; i++) {
            if (x + charWidths[i] > glyphImage.getWidth()) {
                x = 0;
                y++;
            }
            xOffsets[i] = (byte)x;
            yOffsets[i] = (byte)(y * lineHeight);

            x += charWidths[i];
        }

        in.close();
    }

    public BitmapFont(final String name, CharTable t) throws IOException {
        load(name, t);
    }

    /**
     * The byte is taken as unsigned 0..255; indexes with no glyph measure 0 wide.
     */
    public final int charWidth(byte a) {
        if((a & 0xff) >= charWidths.length)
          return 0;
        
        return charWidths[a & 0xff];
    }

    private int xOffset(byte a) {
        if((a & 0xff) >= xOffsets.length)
          return 0;

        return xOffsets[a & 0xff];
    }

    private int yOffset(byte a) {
        if((a & 0xff) >= yOffsets.length)
          return 0;

        return yOffsets[a & 0xff];
    }
    /**
     * Each glyph adds its width plus a one-pixel gap, and the last gap is dropped; widths 4 and 5
     * give 5 + 6 - 1 = 10.
     */
    public final int stringWidth(String input) {
        if (input == null || input.length() == 0) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < input.length(); i++) {
            len += charWidth(encodeChar(input.charAt(i))) + 1;
        }

        return len - 1;
    }


    public final int bytesWidth(byte[] input) {
        return bytesWidthRange(input, 0, input.length);
    }

    /**
     * Indexes wrap modulo GameState.doubleTileSize, and measuring stops at the first wrapped index
     * past the array end. A non-empty array with length 0 gives -1 because of the final gap
     * subtraction.
     */
    public final int bytesWidthRange(byte[] input, int offset, int length) {
        if (input == null || input.length == 0) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < length; i++) {
            int byteOffset;
            if ((byteOffset = (i + offset) % GameState.doubleTileSize) >= input.length) {
                break;
            }
            len += charWidth(input[byteOffset]) + 1;
        }

        return len - 1;
    }

    public final int bytesWidthWithTable(byte[] input, int offset, int length, ByteLookupTable t) {
        if (input == null || input.length == 0) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < length; i++) {
            int byteOffset;
            if ((byteOffset = (i + offset) % GameState.doubleTileSize) >= input.length) {
                break;
            }
            // A byte above lastCharIndex counts as its table expansion, each glyph with its gap,
            // then one separator. The separator is '/' when the next byte in the ring is also
            // expanded, otherwise a space, the same choice drawBytesAt makes.
            if ((input[byteOffset] & 0xff) > GameState.lastCharIndex) {
                byte[] values = t.lookup(input[byteOffset]);

                if (values != null) {
                    for (int j = 0; j < values.length; j++) {
                        len += charWidth(values[j]) + 1;
                    }
                }
                if ((input[(byteOffset + 1) % GameState.doubleTileSize] & 0xff) > GameState.lastCharIndex) {
                    len += charWidth(encodeChar('/'));
                } else {
                    len += charWidth(encodeChar(' '));
                }
                len++;
            } else { // just copy through
                len += charWidth(input[byteOffset]) + 1;
            }
        }

        return len - 1;
    }

    public final int charCodeWidth(char input) {
        return charWidth(encodeChar(input));
    }

    public final int advance(byte a) {
        return charWidth(a) + 1;
    }

    public final String decodeBytes(byte[] bytes) {
        return decodeRange(bytes, 0, bytes.length);
    }

    /**
     * Indexes wrap as in bytesWidthRange; byte 0 and bytes above lastCharIndex are left out of the
     * result.
     */
    public final String decodeRange(byte[] bytes, int first, int count) {
        String input = "";
        for (int i = 0; i < count; i++) {
            int offset;
            if ((offset = (first + i) % GameState.doubleTileSize) >= bytes.length) {
                break;
            }
            if ((bytes[offset] & 0xff) > 0 && (bytes[offset] & 0xff) <= GameState.lastCharIndex) {
                input = input + decodeChar(bytes[offset]);
            }
        }

        return input;
    }

    public final byte[] encode(String input) {
        byte[] data = new byte[input.length()];
        encodeInto(input, data);

        return data;
    }

    /**
     * Writes at most dest.length bytes but returns the full string length, so a caller can tell
     * whether the text fit.
     */
    public final int encodeInto(String input, byte[] dest) {
        for (int i = 0; i < input.length() && i < dest.length; i++) {
            dest[i] = encodeChar(input.charAt(i));
        }

        return input.length();
    }

    public final void drawString(final Graphics g, String text, int x, int y) {
        drawBytes(g, encode(text), x, y, null);
    }

    public final void drawBytes(final Graphics g, byte[] text, int x, int y, ByteLookupTable t) {
        if (text == null) {
            return;
        }
        drawBytesScaled(g, text, 0, text.length, x, y, 10, t);
    }

    public final void drawBytesScaled(final Graphics g, byte[] text, int offset, int length, int x, int y, int scale, ByteLookupTable t) {
        drawBytesAt(g, text, offset, length, x, y, t);
    }

    /**
     * The caller's clip is saved first because every glyph narrows it, and it is restored after
     * the loop. Unlike the measuring methods, a wrapped index past the array end is skipped rather
     * than ending the run, and a table byte with no entry draws nothing.
     */
    public final void drawBytesAt(final Graphics g, byte[] text, int offset, int length, int x, int y, ByteLookupTable t) {
        byte[] values;
        int charOffset = 0;

        if (text == null) {
            return;
        }

        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();

        for (int i = 0; i < length; i++) {
            byte a = 0;
            int byteOffset = (i + offset) % GameState.doubleTileSize;
            if (byteOffset >= text.length) {
                continue;
            }
            byte c = text[byteOffset];
            if ((c & 0xff) > GameState.lastCharIndex) {
                if ((values = t.lookup(text[byteOffset])) == null) {
                    continue; // ignore
                }
                for (int j = 0; j < values.length; j++) {
                    charOffset += drawGlyph(values[j], x, y, g, cx, cy, cw, ch, charOffset);
                }
                // calculate spacing...
                if ((text[(byteOffset + 1) % GameState.doubleTileSize] & 0xff) > GameState.lastCharIndex) {
                    a = encodeChar('/');
                } else {
                    a = encodeChar(' ');
                }
            } else {
                // Indexes with no glyph are skipped and do not move the pen.
                if ((c & 0xff) > charWidths.length - 1) {
                    continue;
                }
                a = c;
            }
            charOffset += drawGlyph(a, x, y, g, cx, cy, cw, ch, charOffset);
        }
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * Returns the pen advance, width plus one, whether or not any of the glyph was visible.
     */
    private int drawGlyph(byte a, int x, int y, final Graphics g, int cx, int cy, int cw, int ch, int charOffset) {
        int temp_x, temp_y, temp_width, temp_height;

        temp_x = x + charOffset;
        temp_width = charWidth(a);
        temp_y = y;
        temp_height = lineHeight;

        // The glyph cell is cut to the saved clip. For example, cell x 2 width 6 against clip x 5
        // becomes x 5 width 3; left and top trimming never goes below zero.
        if (temp_x < cx) {
            temp_width -= cx - temp_x;
            temp_x = cx;

            if (temp_width < 0) {
                temp_width = 0;
            }
        }
        if (temp_y < cy) {
            temp_height -= cy - temp_y;
            temp_y = cy;

            if (temp_height < 0) {
                temp_height = 0;
            }
        }

        if (temp_x + temp_width > cx + cw) {
            temp_width = -(temp_x) + cx + cw;
        }
        if (temp_y + temp_height > cy + ch) {
            temp_height = -(temp_y) + cy + ch;
        }

        g.setClip(temp_x, temp_y, temp_width, temp_height);
        // The whole atlas is drawn shifted so the glyph's atlas position lands on the pen: x 5,
        // charOffset 10 and atlas x 16 place the image at -1, putting the glyph at 15. Offsets are
        // stored as signed bytes, so (256 + offset) % 256 turns a stored -128 back into 128.
        g.drawImage(glyphImage, x - (256 + xOffset(a)) % 256 + charOffset, y - yOffset(a), Graphics.LEFT | Graphics.TOP);

        return charWidth(a) + 1;
    }

    public final byte encodeChar(char input) {
        return charMap.toIndex(input);
    }

    public final char decodeChar(byte input) {
        return charMap.toChar(input);
    }

    public final byte translateCode(byte input) {
        return charMap.mapIndex(input);
    }
}
