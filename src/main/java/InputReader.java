import java.io.IOException;
import java.io.InputStream;

public final class InputReader {
	public static byte readByte(InputStream stream) throws IOException {
		return (byte) stream.read();
	}

	private static int readUnsignedByte(InputStream stream) throws IOException {
		return stream.read();
	}

	public static short readShort(InputStream stream) throws IOException {
		int b1 = readUnsignedByte(stream);
		int b2 = readUnsignedByte(stream);
		int result = (b1 << 8) + b2;
		return (short) result;
	}

}
