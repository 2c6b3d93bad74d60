// Stand-in for Flutter's embedding (io.flutter.plugin.common.MessageCodec), not served.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
