/*
 * Base for the four protocol packet kinds, each of which carries its fields as entries in an
 * attribute set. dump writes that set into a byte array sized by the attributes' length, and load
 * fills it from received bytes. The sequence number and checksum share one attribute,
 * AES-encrypted when a cipher is attached.
 */
package com.selrovel.lws.protocol;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public abstract class Packet {

    public final Attributes attributes = new Attributes();
    public int version;
    protected int sequence = 0;
    protected int checkSum = 0;
    protected StreamCipher cipher;

    public Packet(StreamCipher cipher,int version) {
        this.cipher = cipher;
        this.version = version;
    }

    public Packet(int version) {
        this(null,version);
    }

    /**
     * Matches the exact runtime class, so a subclass of any of the four kinds is not recognized
     * and throws.
     */
    public int type() {
        Class aClass = getClass();
        if (aClass == HelloResponse.class) {
            return Type.RESP;
        }
        if (aClass == HelloRequest.class) {
            return Type.REQ;
        }
        if (aClass == ControlRequest.class) {
            return Type.CONTROL;
        }
        if (aClass == Data.class) {
            return Type.DATA;
        }
        throw new RuntimeException("Unregistered packet type: " + aClass);
    }

    public void load(byte[] attributes) {
        loadWithAtts(attributes, Integer.MAX_VALUE);
    }

    public void loadWithAtts(byte[] attributes, int atts) {
        this.attributes.load(attributes, atts);
    }

    /**
     * Each call re-reads the sequence attribute when it is present, so a value in the attribute
     * overrides one given to setSequence.
     */
    public int getSequence() {
        loadSeqChecksum();
        return sequence;
    }

    public int getCheckSum() {
        loadSeqChecksum();
        return checkSum;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setCheckSum(int checkSum) {
        this.checkSum = checkSum;
    }

    private void loadSeqChecksum(){
        byte[] bytes = this.attributes.getByteArray(Attributes.Name.SEQ_CHECKSUM);
        if(bytes!=null){
            seqChecksum(bytes);
        }
    }

    /**
     * With a cipher the attribute is AES-decrypted before unpacking; without one, only padding is
     * stripped.
     */
    protected void seqChecksum(byte[] att) {
        try {
            if(cipher!=null) {
                unpackSeqCheckSum(cipher.decryptData(att));
            }else{
                unpackSeqCheckSum(Utils.unpadding(att));
            }
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Encrypts only if a cipher is already attached, so the cipher has to be set before this call.
     */
    public void setSeqChecksum(int seq, int sum) {
        this.sequence = seq;
        this.checkSum = sum;
        try {
            if(cipher!=null) {
                attributes.putByteArray(Attributes.Name.SEQ_CHECKSUM, cipher.encryptData(packSeqCheckSum()));
            }else{
                attributes.putByteArray(Attributes.Name.SEQ_CHECKSUM, packSeqCheckSum());
            }
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    public byte[] dump() {
        int len = lenOfAttributes();
        ByteBuffer buffer = ByteBuffer.allocate(len);
        attributes.dump(buffer);
        buffer.flip();
        return Utils.toBytes(buffer);
    }

    public void setStreamCipher(StreamCipher cipher) {
        this.cipher = cipher;
    }

    public int lenOfAttributes() {
        return attributes.length();
    }

    public int countOfAttributes() {
        return attributes.attsCounter();
    }

    /**
     * Both values are cut to 16 bits: a sequence of 70000 is written as 4464, which is 70000 minus
     * 65536.
     */
    protected byte[] packSeqCheckSum() {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putShort((short) this.sequence);
        buffer.putShort((short) this.checkSum);
        buffer.flip();
        return Utils.toBytes(buffer);
    }

    /**
     * Values are read back unsigned, so 0xFFFF becomes 65535 and not -1.
     */
    protected void unpackSeqCheckSum(byte[] data) {
        this.sequence = Utils.readUnsignedShort(data, 0, 2);
        this.checkSum = Utils.readUnsignedShort(data, 2, 2);
    }

    public static interface Type {
        int RESP = 0;
        int REQ = 1;
        int CONTROL = 2;
        int DATA = 3;
    }
}
