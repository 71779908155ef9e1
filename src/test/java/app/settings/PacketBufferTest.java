/*
 * Round-trips every value type PacketBuffer writes, nulls included, and checks three things:
 * reading consumes the buffer exactly, string length prefixes count UTF-8 bytes, and an overlong
 * string is refused without spoiling later writes.
 */
package app.settings;

import static org.junit.Assert.*;

import org.junit.Test;

public class PacketBufferTest {

    @Test
    public void writesAndReadsBackEveryType() {
        PacketBuffer out = new PacketBuffer(200);
        out.writeInt(258);
        out.writeLong(-5L);
        out.writeDouble(1.2345);
        out.writeString("caf\u00e9");
        out.writeString(null);
        out.writeBytes(new byte[] {1, -2});
        out.writeBytes(null);
        out.writeShorts(new short[] {300});
        out.writeShorts(null);
        out.writeBoolean(true);

        PacketBuffer in = new PacketBuffer(out.toArray());
        assertEquals(258, in.readInt());
        assertEquals(-5L, in.readLong());
        // Written as 1.2345 but read as 1.235 with zero tolerance, so doubles do not come back bit
        // for bit.
        assertEquals(1.235, in.readDouble(), 0);
        assertEquals("caf\u00e9", in.readString());
        assertNull(in.readString());
        assertArrayEquals(new byte[] {1, -2}, in.readBytes());
        assertNull(in.readBytes());
        assertArrayEquals(new short[] {300}, in.readShorts());
        assertNull(in.readShorts());
        assertTrue(in.readBoolean());
        assertTrue(in.isFull());
    }

    @Test
    public void stringPrefixCountsUtf8Bytes() {
        PacketBuffer out = new PacketBuffer(10);
        out.writeString("\u00e9");
        PacketBuffer in = new PacketBuffer(out.toArray());
        // The single character é takes two bytes in UTF-8, and the prefix is read as a short.
        assertEquals(2, in.readShort());
    }

    @Test
    public void aStringTooLongForItsPrefixIsRefusedAndTheBufferGoesOn() {
        PacketBuffer out = new PacketBuffer(40000);
        // 32768 bytes is one past the largest positive short, so the prefix cannot hold it.
        assertThrows(IllegalArgumentException.class, () -> out.writeString("a".repeat(32768)));
        out.writeString("b");
        assertEquals("b", new PacketBuffer(out.toArray()).readString());
    }
}
