/*
 * Reads big-endian integers, doubles and raw bytes in sequence from a template byte array, for
 * TemplateDecoder and ExpressionReader. It keeps its own cursor and uses ByteBuffer's absolute
 * getters, so the buffer's own position never moves. Each read advances the cursor by its width
 * and throws IndexOutOfBoundsException past the end.
 */
package com.lorrezo.android.mist.flex.bytecode;

import java.nio.ByteBuffer;

public class TemplateByteBufferReader {
    private byte[] bytes;
    private ByteBuffer buffer;
    private int position = 0;

    public TemplateByteBufferReader(byte[] bytes) {
        buffer = ByteBuffer.wrap(bytes);
        this.bytes = bytes;
    }

    public byte readByte() {
        return buffer.get(position++);
    }

    public short readUnsignedInt8(){
        // Masking turns a signed byte into 0..255; for example, byte -1 becomes 255.
        return (short) ((int)buffer.get(position++) & 0xff);
    }

    public int readUnsignedInt16(){
        int value = (int) buffer.getShort(position) & 0xffff;
        position = position + 2;
        return value;
    }

    public int readInt32(){
        int value = buffer.getInt(position);
        position = position + 4;
        return value;
    }

    public double readDouble(){
        double value = buffer.getDouble(position);
        position = position + 8;
        return value;
    }

    public void readBytes(byte[] bs, int index, int count){
        // Fills bs[index] up to bs[count - 1], so with index 0 this copies exactly count bytes.
        for (int i = index; i < count; i++){
            bs[i] = buffer.get(position++);
        }
    }

    public boolean hasReachEnd(){
        return position >= bytes.length;
    }

    int remaining(){
        return bytes.length - position;
    }


}
