package util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Packs ints (4 bytes, high byte first) and byte blocks into a buffer, and writes the filled part
 * of the buffer to a stream. Each write returns the offset just after what it wrote.
 */
public class ByteCodec {

    public static int writeInt(int value, byte[] buffer, int offset) {
        buffer[offset] = (byte)(value >>> 24);
        buffer[offset + 1] = (byte)(value >>> 16);
        buffer[offset + 2] = (byte)(value >>> 8);
        buffer[offset + 3] = (byte)value;
        return offset + 4;
    }

    public static int writeBytes(byte[] bytes, int length, byte[] buffer, int offset) {
        System.arraycopy(bytes, 0, buffer, offset, length);
        return offset + length;
    }

    public static void writeTo(OutputStream stream, byte[] buffer, int length) throws IOException {
        stream.write(buffer, 0, length);
    }
}
