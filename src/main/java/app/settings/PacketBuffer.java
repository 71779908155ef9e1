/*
 * Fixed-size byte buffer that writes and reads big-endian values through a single cursor, so a
 * caller writes, calls reset, and then reads the same fields back in the same order. Arrays and
 * strings carry a length prefix in which -1 marks null, which keeps null apart from empty. Nothing
 * grows the array, so a write or read past its end throws ArrayIndexOutOfBoundsException. toHex
 * and the String constructor turn the written bytes into text and back.
 */
package app.settings;

import java.io.UnsupportedEncodingException;

public class PacketBuffer {

    private byte[] data;
    /**
     * Shared by reads and writes; toArray and toHex cover only the bytes before it.
     */
    private int position = 0;

    private void append(byte[] v) {
        System.arraycopy(v, 0, data, position, v.length);
        position += v.length;
    }

    public boolean isFull() {
        return position == data.length;
    }

    public void reset() {
        // Only moves the cursor and keeps the data, which is what lets written bytes be read back.
        position = 0;
    }

    public byte[] readBytes() {
        int len = readInt();
        // A prefix of -1 was written for null, so null comes back rather than an empty array.
        if (len == -1) return null;

        byte[] b = new byte[len];
        for (int i=0;i<len;i++) {
            b[i] = readByte();
        }

        return b;
    }

    public short[] readShorts() {
        int len = readInt();
        if (len == -1) return null;

        short[] b = new short[len];
        for (int i=0;i<len;i++) {
            b[i] = readShort();
        }

        return b;
    }

    public boolean readBoolean() {
        // Only byte 1 reads as true; any other byte reads as false.
        return readByte() == (byte) 1;
    }

    public byte[] toArray() {
        byte[] barr = new byte[position];
        System.arraycopy(data, 0, barr, 0, position);
        return barr;
    }

    public byte readByte() {
        return data[position++];
    }

    public int readInt() {
        // Example: bytes 00 00 01 02 give 258. Masking with 0xFF stops each byte from being
        // sign-extended.
        int i =
            ((data[position] & 0xFF) << 24)
            | ((data[position + 1] & 0xFF) << 16)
            | ((data[position + 2] & 0xFF) << 8)
            | (data[position + 3] & 0xFF);

        position += 4;
        return i;
    }

    public long readLong() {
        long l = 0;

        for (int i=0;i<8;i++) {
            l = l << 8 | (data[position+i] & 0xFF);
        }

        position += 8;
        return l;
    }

    public String toHex() {
        char[] hexChars = new char[position * 2];
        for ( int j = 0; j < position; j++ ) {
            int v = data[j];
            // Each byte becomes two chars offset from '0'. Because Java division truncates, v
            // equals (v/16)*16 + v%16 even for negative bytes, and the String constructor reverses
            // that sum. Example: 42 gives '2' and ':', which read back as 2*16+10.
            hexChars[j * 2] = (char) ((v/16)+'0');
            hexChars[j * 2 + 1] = (char) ((v%16)+'0');
        }
        return new String(hexChars);
    }

    public short readShort() {
        // The cast restores the sign, so bytes FF FF read as -1, the null marker that readString
        // checks.
        short r = (short)(
            ((data[position] & 0xFF) << 8) | (data[position + 1] & 0xFF)
        );

        position += 2;
        return r;
    }

    public double readDouble() {
        int i = readInt();
        return i / 1000.0;
    }

    public String readString() {
        try {
            short len = readShort();

            if (len == -1) return null;

            // len counts UTF-8 bytes, not characters.
            String s = new String(data, position, len, "UTF-8");
            position += len;
            return s;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void writeBytes(byte[] val) {

        if (val == null) {
            writeInt(-1);
            return;
        }

        writeInt(val.length);
        for (int i=0;i<val.length;i++) {
            writeByte(val[i]);
        }
    }

    public void writeShorts(short[] val) {

        if (val == null) {
            writeInt(-1);
            return;
        }

        writeInt(val.length);
        for (int i=0;i<val.length;i++) {
            writeShort(val[i]);
        }
    }

    public void writeBoolean(boolean val) {
        writeByte(val ? (byte)1 : (byte)0);
    }

    public void writeByte( byte val) {
        data[position++] = val;
    }

    public void writeInt( int val) {
        data[position] = (byte)(val >> 24);
        data[position + 1] = (byte)(val >> 16);
        data[position + 2] = (byte)(val >> 8);
        data[position + 3] = (byte)(val);
        position += 4;
    }

    public void writeLong(long val) {
        data[position] = (byte)(val >> 56);
        data[position + 1] = (byte)(val >> 48);
        data[position + 2] = (byte)(val >> 40);
        data[position + 3] = (byte)(val >> 32);
        data[position + 4] = (byte)(val >> 24);
        data[position + 5] = (byte)(val >> 16);
        data[position + 6] = (byte)(val >> 8);
        data[position + 7] = (byte)(val);
        position += 8;
    }

    public void writeShort( short val) {
        data[position] = (byte)(val >> 8);
        data[position + 1] = (byte)(val);
        position += 2;
    }

    public void writeDouble( double val) {
        // Fixed point with three decimals: 1.2345 gives (int)1235.0, which is 1235 and reads back
        // as 1.235. val*1000 must fit in an int.
        int i = (int)(val * 1000 + 0.5);
        writeInt(i);
    }

    public void writeString(String s) {

        if (s == null) {
            // This is the -1 null marker that readString checks.
            writeShort((short)-1);
            return;
        }
        try {
            byte[] b = s.getBytes("UTF-8");
            // The prefix is a signed short, so a longer string could not be read back.
            if (b.length > Short.MAX_VALUE) throw new IllegalArgumentException("String of " + b.length + " bytes");
            short len = (short)b.length;
            writeShort(len);
            append(b);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public PacketBuffer() {

        data = new byte[400000];
    }

    public PacketBuffer(int maxSize) {
        data = new byte[maxSize];
    }

    public PacketBuffer(byte[] contents) {
        // The given array is used directly, not copied, so writes change the caller's array.
        data = contents;
    }

    public PacketBuffer(String hex) {
        // Two characters per byte, in the form toHex writes them.
        data = new byte[hex.length() / 2];
        for (int i=0;i<hex.length();i+=2) {
            int v = (hex.charAt(i) - '0') * 16;
            v += (hex.charAt(i + 1) - '0');
            data[i/2] = (byte)v;
        }
    }

}
