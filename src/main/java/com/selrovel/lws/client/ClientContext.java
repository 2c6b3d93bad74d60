/*
 * Runs the client side of the handshake and then decodes incoming traffic. helloRequest builds the
 * opening packet in one of two ways: a fresh key exchange, which sends a new AES key protected by
 * the server certificate's RSA key, or a resumption of a stored session. onHelloResponse checks
 * the server's reply, adopts its version and sequence, stores any new session and signals the
 * listener. onReadBytes buffers raw bytes, decodes whole packets and routes each packet by kind.
 * The inherited cipher, version and sequence fields link these steps, so helloRequest must run
 * before the reply arrives.
 */
package com.selrovel.lws.client;

import com.selrovel.lws.protocol.Attributes;
import com.selrovel.lws.protocol.Context;
import com.selrovel.lws.protocol.ControlRequest;
import com.selrovel.lws.protocol.Data;
import com.selrovel.lws.protocol.HelloRequest;
import com.selrovel.lws.protocol.HelloResponse;
import com.selrovel.lws.protocol.LwsException;
import com.selrovel.lws.protocol.LwsListener;
import com.selrovel.lws.protocol.LwsSession;
import com.selrovel.lws.protocol.Packet;
import com.selrovel.lws.protocol.PacketFactory;
import com.selrovel.lws.protocol.StreamCipher;
import com.selrovel.lws.protocol.Utils;

import java.nio.ByteBuffer;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;

public class ClientContext extends Context {

    /**
     * A non-empty server name makes helloRequest build a new cipher and, when no session can be
     * resumed, send a full key exchange.
     */
    private final String sni;
    private final byte[] pubKey;
    private final String userAgent;

    /**
     * Resumption data; while it is null or has no id, the next hello performs a fresh key
     * exchange.
     */
    private LwsSession session;

    public ClientContext(String sni,byte[] pubKey,String userAgent, LwsSession session) {
        this.sni = sni;
        this.pubKey = pubKey;
        this.userAgent = userAgent;
        // Only a session with an id is kept, rebuilt here from its id, AES key, expiry and
        // version.
        if(session!=null && session.getId()!=null){
            this.session = new LwsSession(session.getId(),session.getAesKey(),session.getExpire(),session.getVersion());
        }
    }

    public HelloRequest helloRequest() throws LwsException {
        // With a server name, a new cipher is built from the X.509 certificate in pubKey; without
        // one, the cipher already held by the context is used as is.
        if (!Utils.isNullOrEmpty(sni)) {
            cipher = new StreamCipher();
            try {
                cipher.initPublicRsaKey(pubKey);
            } catch (Exception e) {
                throw new LwsException(e);
            }
        }

        HelloRequest request = PacketFactory.request(cipher,version);

        // A session is resumable only if it has an id, a positive version and has not expired;
        // otherwise the hello carries a new AES key, the server name and the user agent.
        if (session == null || session.getId()==null || session.getVersion()<=0 || session.isExpire()) {
            if (!Utils.isNullOrEmpty(sni)) {
                try {
                    cipher.genAESKey();
                } catch (Exception e) {
                    throw new LwsException(e);
                }
                request.key(cipher.getAESKey());
                request.sni(sni);
                request.userAgent(userAgent);
            }
        } else {
            // Resumption sends the session id instead of a key and reloads the session's AES key
            // into the cipher.
            request.sessionId(session.getId());
            request.userAgent(userAgent);
            try {
                cipher.initAESKey(session.getAesKey());
            } catch (Exception e) {
                throw new LwsException(e);
            }
        }

        // A random local sequence, with checksum 0, goes into the sequence attribute only for
        // versions above 0.
        if (version > 0) {
            localSeq = Utils.randomInt();
            request.setSeqChecksum(localSeq, 0);
        }
        return request;
    }

    public ControlRequest ping() {
        ControlRequest request = new ControlRequest(cipher,version);
        request.ping();
        return request;
    }

    public ControlRequest pong() {
        ControlRequest request = new ControlRequest(cipher,version);
        request.pong();
        return request;
    }

    /**
     * Acts on the status code of the server's hello reply and reports the outcome through exactly
     * one listener callback.
     */
    public void onHelloResponse(HelloResponse response, LwsListener listener) {
        int code = response.result();
        // 410: session expired, 200: ok, 411: re-authentication required
        if (code == 410) {
            // Dropping the session and falling back to version 1 makes the next helloRequest do a
            // full key exchange.
            this.session = null;
            version = 1;
            listener.refreshSession();
        } else if (code != 200 && code != 411) {
            listener.onFailed("handShake failed, return code: " + code);
            return;
        } else {
            // Only a fresh key exchange is checked: the reply must hold the server's signature
            // over the AES key the client sent, and a resumed session skips this check.
            if (session==null ||session.getId()==null) {
                try {
                    if (!cipher.verifyData(cipher.getAESKey(), response.sign())) {
                        listener.onFailed("handShake failed, aeskey verify failed");
                        return;
                    }
                } catch (SignatureException e) {
                    listener.onFailed("handShake failed, aeskey verify failed");
                    return;
                }
            }
            // getSequence decrypts the peer's sequence from the reply's sequence attribute using
            // the current cipher.
            version = response.version;
            peerSeq = response.getSequence();
            // A session id in the reply replaces the stored session with the current AES key; if
            // the expire attribute is absent, expiry stays 0.
            if (response.attributes.containsAttribute(Attributes.Name.SESSION_ID)) {
                byte[] session = response.sessionId();
                int expire = 0;
                if (response.attributes.containsAttribute(Attributes.Name.EXPIRE)) {
                    expire = response.expire();
                }
                if (session != null) {
                    this.session = new LwsSession(session, cipher.getAESKey(), expire, version);
                }
            }
            // Status 411 still stores the new session, but it calls reAuth and not
            // onHandshakeDone.
            if (411 == code) {
                listener.reAuth();
                return;
            }
            listener.onHandshakeDone();
        }

    }

    /**
     * Appends incoming bytes to the read buffer, decodes every complete packet and dispatches each
     * packet in order; data bodies are appended to output.
     */
    public void onReadBytes(ByteBuffer bytes, List<byte[]> output, LwsListener listener) {
        this.readBuffer.put(bytes);
        // flip switches the buffer to reading so the codec sees all bytes buffered so far; the
        // compact at the end keeps undecoded bytes for the next call.
        this.readBuffer.flip();
        byte[] chunkDataBody = null;
        List<Packet> packets = new ArrayList<Packet>();
        ClientSideCodec.decode(cipher, readBuffer, packets);
        for (Packet packet : packets) {
            if (packet instanceof Data) {
                Data data = (Data) packet;
                if (data.body() != null && data.body().length > 0) {
                    try {
                        // onDataPacket can return null, and only non-null bodies are added to
                        // output.
                        chunkDataBody = onDataPacket(data);
                    } catch (LwsException e) {
                        listener.onFailed("read data packet error");
                        return;
                    }
                    if (chunkDataBody != null) {
                        output.add(chunkDataBody);
                    }
                }
            } else if (packet instanceof ControlRequest) {
                ControlRequest ins = (ControlRequest) packet;
                byte[] extraData = ins.getExtraData();
                // A control packet with extra data goes only to onControl, and its ping or pong
                // flag is not checked.
                if (extraData != null) {
                    listener.onControl(extraData);
                }else if(ins.isPing()){
                    listener.onPing();
                }else if(ins.isPong()){
                    listener.onPong();
                }
            } else if (packet instanceof HelloResponse) {
                onHelloResponse((HelloResponse) packet, listener);
            } else {
                listener.onFailed("read package error");
                return;
            }
        }
        readBuffer.compact();
    }

    public byte[] getPubKey() {
        return pubKey;
    }

    public String getSni() {
        return sni;
    }

    public StreamCipher getCipher() {
        return cipher;
    }

    public void setSession(LwsSession session) {
        this.session = session;
    }

    public LwsSession getSession() {
        return session;
    }
}
