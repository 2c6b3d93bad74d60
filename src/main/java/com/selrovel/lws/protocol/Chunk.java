/*
 * Gathers the pieces of a body whose total length is known in advance into a buffer of exactly
 * that size; dump returns the bytes only once every byte has arrived, and null before that.
 */
package com.selrovel.lws.protocol;

import java.nio.ByteBuffer;

public class Chunk {
    private ByteBuffer buffer;
    private int size;

    public Chunk(int bodyLen) {
        this.size = bodyLen;
        this.buffer = ByteBuffer.allocate(bodyLen);
    }

    public void pushChunk(byte[] data) throws LwsException {
        if(data!=null){
            buffer.put(data);
        } else {
            throw new LwsException("chunk body can't be empty");
        }
    }

    public byte[] dump() throws LwsException {
        if(buffer.position()<size){
            return null;
        }

        buffer.flip();
        return Utils.toBytes(buffer);
    }
}
