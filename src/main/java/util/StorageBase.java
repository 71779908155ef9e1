package util;

import java.io.EOFException;
import java.io.IOException;

/**
 * Reading of the files GameStorageManager writes: counts are 4-byte ints, high byte first (as
 * ByteCodec writes them), followed by blocks of the given length. A file that ends early throws.
 */
public class StorageBase {

    /**
     * Called before each file is read; the reads keep no state between files, so there is nothing
     * to set up.
     */
    protected void beginRead() {
    }

    protected int readCount(DataSource input) throws IOException {
        byte[] b = readBlock(4, input);
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    protected byte[] readBlock(int length, DataSource input) throws IOException {
        byte[] block = new byte[length];
        int done = 0;

        while (done < length) {
            int count = input.read(block, done, length - done);
            if (count < 0) throw new EOFException("file ends inside a block");
            done += count;
        }

        return block;
    }
}
