/*
 * Maps single key bytes to byte sequences read from a stream. The stream holds a count byte, a
 * padding byte, then for each entry a key byte, an unsigned length byte and that many value bytes.
 */
import java.io.IOException;
import java.io.InputStream;

public final class ByteLookupTable {
    private int count = 0;
    private byte[] keys = null;
    private byte[][] values = null;

    public ByteLookupTable(InputStream in) throws IOException {
        count = InputReader.readByte(in) & 0xff;
        if (count == 0) {
            return;
        }
        keys = new byte[count];
        values = new byte[count][];

        InputReader.readByte(in); // padding
        for (int i = 0; i < count; i++) {
            keys[i] = InputReader.readByte(in);

            byte valueLength = InputReader.readByte(in);
            values[i] = new byte[valueLength & 0xff];

            InputReader.readFully(in, values[i], 0, values[i].length);
        }
    }

    /**
     * Linear scan where the first matching key wins; an empty table or an unknown key gives null.
     */
    public final byte[] lookup(byte key) {
        if (keys == null) {
            return null;
        }
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                return values[i];
            }
        }
        
        return null;
    }
}
