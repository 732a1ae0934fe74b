/*
 * Bitmap font variant whose glyph image is turned into a two-colour mask. Pixels that are fully
 * transparent or pure black become transparent white, and all others become opaque red. The
 * copying constructor and copyFrom apply the mask after copying, while the constructor from a font
 * name keeps the loaded image unchanged.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class MaskedImage extends BitmapFont {

	public MaskedImage(String fontName, CharTable charLookup)
		  throws IOException {
		super(fontName, charLookup);

	}

  public MaskedImage(BitmapFont source)
    throws IOException {
    super(source);
    // super.copyFrom is called directly so the mask is applied once here, by the next line.
    super.copyFrom(source);

    makeTransparent();
  }

  public final void copyFrom(BitmapFont source) {
    super.copyFrom(source);
    makeTransparent();
  }

  private void makeTransparent() {
    int[] argb = new int[glyphImage.getWidth() * glyphImage.getHeight()];
    glyphImage.getRGB(argb, 0, glyphImage.getWidth(), 0, 0,
                                       glyphImage.getWidth(),
                                       glyphImage.getHeight());

    for (int i = 0; i < argb.length; i++) {
      // Opaque black 0xFF000000 becomes transparent, while 0x80112233 becomes opaque red.
      if ( (argb[i] & 0xFF000000) == 0 || (argb[i] & 0x00FFFFFF) == 0) {
        argb[i] = 0x00FFFFFF;
      }
      else {
        argb[i] = 0xFFFF0000;
      }
    }

    // processAlpha is true, so zero-alpha pixels stay see-through when drawn.
    glyphImage = Image.createRGBImage(argb, glyphImage.getWidth(),
                                                   glyphImage.getHeight(),
                                                   true);

  }

}
