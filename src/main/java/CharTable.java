/*
 * Loads a character table resource and maps between chars and one-byte indices. The table holds
 * 16-bit character codes that toIndex binary-searches and toChar reads back, and mapIndex
 * translates an index through an optional remap table. Both arrays are filled by the constructor
 * before any lookup can run.
 */
import java.io.IOException;
import java.io.InputStream;

public final class CharTable {
	private short[] charCodes = null;
	private byte[] indexMap = null;

	public CharTable(String resourceName) throws IOException {
		load(resourceName);
	}

	private void load(String resourceName) throws IOException {
		InputStream stream = getClass().getResourceAsStream(resourceName);

    // Header: a first byte above zero means each entry carries an extra remap byte, and the second
    // byte is the entry count, 0..255.
    boolean hasMap = stream.read() > 0;
    int charCount = stream.read();

    charCodes = new short[charCount];
    indexMap = new byte[charCount];

    // Identity by default, so without remap bytes mapIndex(i) returns i.
    for (int i = 0; i < indexMap.length; ++i) {
      indexMap[i] = (byte) i;
    }

     for (int i = 0; i < charCount; ++i) {
       // Codes are stored low byte first; the bytes 0x41, 0x00 give 65.
       charCodes[i] = (short)
            (stream.read() + 256 * stream.read());

       if (hasMap) {
         indexMap[i] = (byte) stream.read();
       }
     }



		stream.close();
	}

	public final byte toIndex(char c) {
		// Comparisons are made on signed shorts, so chars above 0x7FFF sort as negative and the
		// table must be ordered the same way.
		short code = (short) c;

		int first = 0;
		int last = charCodes.length - 1;
		int mid = 0;

		while (first <= last) {
			mid = (first + last) / 2;
			if (code < charCodes[mid]) {
				last = mid - 1;
			}
			else if (code > charCodes[mid]) {
				first = mid + 1;
			}
			else {
				// Positions above 127 come back as negative bytes, which toChar and mapIndex undo
				// by masking with 0xFF.
				return (byte) mid;
			}
		}

		// A missing char returns 0, the same value as a match on the first entry.
		return 0;
	}

	public final char toChar(byte index) {
		// Masking maps byte -1 to entry 255; indices past the table yield char 0.
		if ( (index & 0xFF) >= charCodes.length) {
			return (char) 0;
		}

    return (char) charCodes[index & 0xFF];
	}

  public final byte mapIndex(byte index) {
   if ((index & 0xFF) >= indexMap.length) {
	   return 0;
   }

    return indexMap[ (index & 0xFF) ];
  }

}
