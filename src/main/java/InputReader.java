import java.io.IOException;
import java.io.InputStream;

public final class InputReader {
	public static byte readByte(InputStream stream) throws IOException {
		// At the end of the stream this gives (byte) -1, the same as a 0xFF byte.
		return (byte) stream.read();
	}

	private static int readUnsignedByte(InputStream stream) throws IOException {
		return stream.read();
	}

	//reads length bytes into buffer from offset on, fewer only where the stream ends; returns the count read
	public static int readFully(InputStream stream, byte[] buffer, int offset, int length) throws IOException {
		int count = 0;
		int read = 0;
		// A read that returns 0 ends the loop too, not only the end of the stream.
		while (count < length && (read = stream.read(buffer, offset + count, length - count)) > 0) {
			count += read;
		}
		return count;
	}

	public static short readShort(InputStream stream) throws IOException {
		int b1 = readUnsignedByte(stream);
		int b2 = readUnsignedByte(stream);
		// The high byte comes first: 0x01, 0x02 gives 258. Results above 32767 wrap to negative.
		int result = (b1 << 8) + b2;
		return (short) result;
	}

}
