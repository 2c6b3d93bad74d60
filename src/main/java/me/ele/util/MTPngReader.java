/*
 * Reads a PNG stream one chunk per readBlock call over an Okio buffered source. The first call
 * checks the eight-byte PNG signature. Each call then reads a chunk's length, type, data and CRC,
 * and verifies the CRC over type and data. It returns null once the source ends at a chunk
 * boundary. close closes the underlying source.
 */
package me.ele.util;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

import okio.BufferedSource;
import okio.Okio;

public class MTPngReader implements Closeable {

    /**
     * One chunk's four-byte type as a big-endian int plus its raw data; the length and CRC are not
     * kept.
     */
    public static class ChunkBlock {
        public int type;
        public byte[] data;

        public ChunkBlock(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    private static final long SIGNATURE = 0x89504e470d0a1a0aL;
    private BufferedSource source;
    /**
     * Set before checkHeader runs, so the signature is read at most once, even when that check
     * throws.
     */
    private boolean first = false;

    public MTPngReader(BufferedSource source) {
        this.source = source;
    }

    public MTPngReader(InputStream inputStream) {
        this(Okio.buffer(Okio.source(inputStream)));
    }

    /**
     * Read a chunk block from PNG source, return null if the source is exhausted
     */
    public ChunkBlock readBlock() throws IOException {
        if (!first) {
            first = true;
            checkHeader();
        }
        // Running out inside a chunk instead raises EOFException below, which is rethrown as a
        // format error.
        if (source.exhausted()) {
            return null;
        }

        int length;
        int type;
        byte[] data;
        int crc;

        try {
            // parse chunk from Png source
            length = source.readInt();
            type = source.readInt();
            data = source.readByteArray(length);
            crc = source.readInt();
        } catch (EOFException e) {
            throw new IOException("Png chunk format is illegal", e);
        }

        // check crc of the chunk
        CRC32 computedCrc = new CRC32();
        // The CRC covers only the type bytes and the data, not the length. The type is split back
        // most-significant byte first, the same order readInt used.
        byte[] typeBytes = new byte[]{(byte) (type >> 24), (byte) (type >> 16), (byte) (type >> 8), (byte) type};
        computedCrc.update(typeBytes);
        computedCrc.update(data);
        // getValue returns the unsigned 32-bit CRC in a long. Casting to int keeps its low 32
        // bits, so it matches the signed int read from the stream; for example, 0xFFFFFFFF becomes
        // -1 on both sides.
        if ((int) computedCrc.getValue() != crc) {
            throw new IOException("CRC check failed, computed: 0x" + Integer.toHexString((int) computedCrc.getValue()) + ", read: 0x" + Integer.toHexString(crc));
        }
        return new ChunkBlock(type, data);
    }

    private void checkHeader() throws IOException {
        long signature = source.readLong();

        if (signature != SIGNATURE) {
            throw new IOException("PNG header is expected, but is " + Long.toHexString(signature));
        }
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
