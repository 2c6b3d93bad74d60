/*
 * Builds a tree of ExpressionNode objects from a Base64 string or raw bytes in a compact tagged
 * format. The stream starts with a string table, followed by one expression whose first byte is a
 * type tag. readExpression dispatches on the tag and recurses for child nodes, so children follow
 * their parent's tag directly in pre-order. Every reader advances the shared pointer, so reads
 * must happen in stream order. reset rewinds an instance and reloads the string table for reuse.
 */
package com.lorrezo.android.mist.core.expression;

import android.util.Base64;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ExpressionDecoder {

    /**
     * Scratch buffers for one byte, a four-byte int and an eight-byte double are reused by every
     * read. ByteBuffer's default big-endian order fixes the byte order of the format.
     */
    private ByteBuffer byteBuffer = ByteBuffer.allocate(1);
    private ByteBuffer intBuffer = ByteBuffer.allocate(4);
    private ByteBuffer doubleBuffer = ByteBuffer.allocate(8);

    /**
     * Filled by reset and addressed by tag 100 with a one-byte unsigned index.
     */
    private ArrayList<String> stringTable = new ArrayList<>();

    byte[] byte_array;
    int pointer;

    public static ExpressionNode decode(String data) {
        double time = Constants.getTime();
        // Decodes without line wrapping; the elapsed time is logged at DEBUG level.
        byte[] bytes = Base64.decode(data.getBytes(Constants.CHARSET), Base64.NO_WRAP);
        ExpressionContext.getLogger().log(Log.DEBUG, "exp test >> base64 decode cost : " + (Constants.getTime() - time), null);
        return decodeByte(bytes);
    }

    public static ExpressionNode decodeByte(byte[] bytes) {
        // Null or empty input yields null instead of throwing.
        if (bytes == null || bytes.length < 1) {
            return null;
        }
        return new ExpressionDecoder().reset(bytes).readExpression();
    }

    public ExpressionDecoder() {
    }

    public ExpressionDecoder reset(byte[] pByte_array) {
        this.byte_array = pByte_array;
        pointer = 0;
        stringTable.clear();
        readStringTable();
        return this;
    }

    private void readStringTable() {
        // Layout: one unsigned count byte, then for each entry a string-type byte (3 or 4) and
        // that string. Any other type byte gives "" without consuming more bytes.
        int size = readInt(1);
        for (int i = 0; i < size; i++) {
            stringTable.add(readString(byte_array[pointer++]));
        }
    }

    /**
     * 同一字符缓冲区重复使用
     * type 0: signed byte, 1: unsigned byte, 2: unsigned 32-bit integer
     * @param type integer encoding
     * @return the decoded value, 0 for an unknown type
     */
    int readInt(int type) {
        int value = 0;
        switch (type) {
            case 1: {
                ((Buffer) byteBuffer).clear();
                byteBuffer.put(byte_array, pointer++, 1);
                ((Buffer) byteBuffer).flip();
                // Masking makes the byte unsigned: 0xFF reads as 255, while type 0 below keeps the
                // sign and reads it as -1.
                value = byteBuffer.get() & 0xFF;
            }
            break;
            case 0: {
                ((Buffer) byteBuffer).clear();
                byteBuffer.put(byte_array, pointer++, 1);
                ((Buffer) byteBuffer).flip();
                value = byteBuffer.get();
            }
            break;
            case 2:
                // The unsigned value can exceed int range, and the cast wraps it: 0x80000000
                // becomes -2147483648, which makes a counting loop run zero times.
                value = (int) readLong();
                break;
        }
        return value;
    }

    long readLong() {
        ((Buffer) intBuffer).clear();
        intBuffer.put(byte_array, pointer, 4);
        ((Buffer) intBuffer).flip();
        pointer += 4;
        // Masking keeps the four bytes unsigned: 0xFFFFFFFF gives 4294967295 rather than -1.
        return intBuffer.getInt() & 0xFFFFFFFFL;
    }

    double readNumber() {
        ((Buffer) doubleBuffer).clear();
        doubleBuffer.put(byte_array, pointer, 8);
        ((Buffer) doubleBuffer).flip();
        pointer += 8;
        return doubleBuffer.getDouble();
    }

    /**
     * @param stringType 3: length in one byte, 4: length in four bytes
     */
    String readString(int stringType) {
        switch (stringType) {
            case 3: {
                // The length is at most 255. A truncated array makes arraycopy throw
                // IndexOutOfBoundsException.
                int size = readInt(1);
                byte[] buf = new byte[size];
                System.arraycopy(byte_array, pointer, buf, 0, size);
                pointer += size;
                return new String(buf, Constants.CHARSET);
            }
            case 4: {
                long size = readLong();
                // A length beyond the remaining bytes is rejected before allocating, so a huge
                // unsigned length never reaches the int cast as a negative size.
                if (size > byte_array.length - pointer) {
                    throw new IndexOutOfBoundsException("string length " + size + " exceeds remaining " + (byte_array.length - pointer));
                }
                byte[] buf = new byte[(int) size];
                System.arraycopy(byte_array, pointer, buf, 0, (int) size);
                pointer += size;
                return new String(buf, Constants.CHARSET);
            }
            default:
                // An unknown type returns "" without moving the pointer.
                return "";
        }
    }

    ExpressionNode readExpression() {
        // 第一个字节代表的是当前表达式的类型
        byte type = byte_array[pointer++];
        switch (type) {
            case 0: // no expression
                return null;
            case 6: // null literal
                return new LiteralNode(Value.NULL);
            case 2: { // number literal
                double value = readNumber();
                return new LiteralNode(new Value(value));
            }
            case 5: { // boolean literal
                int value = readInt(0);
                // Only a byte of exactly 1 is true; 0, 2 or -1 all give false.
                return new LiteralNode(new Value(value == 1));
            }
            case 100: { // string from the string table
                int index = readInt(1);
                // An index past the table's end throws IndexOutOfBoundsException from ArrayList.
                String value = stringTable.get(index);
                return new LiteralNode(new Value(value));
            }
            case 4: { // string with four-byte length
                String value = readString(4);
                return new LiteralNode(new Value(value));
            }
            case 3: { // string with one-byte length
                String v = readString(3);
                return new LiteralNode(new Value(v));
            }
            case 9: { // identifier
                String v = readString(3);
                return new IdentifierNode(v);
            }
            case 10: { // function call
                // Layout: argument count byte, function name with one-byte length, target
                // expression, then each argument in order.
                int size = readInt(1);
                String functionName = readString(3);
                ExpressionNode target = readExpression();
                // 255 marks a call without an argument list
                boolean hasArguments = size != 255;
                // A count of 255 builds the node with no argument list, while 0 builds it with an
                // empty list, so the two forms stay distinct.
                if (!hasArguments || size < 0) {
                    return new FunctionExpressionNode(target, new IdentifierNode(functionName));
                } else {
                    ExpressionListNode arguments = new ExpressionListNode();
                    for (int i = 0; i < size; i++) {
                        arguments.add(readExpression());
                    }
                    return new FunctionExpressionNode(target, new IdentifierNode(functionName), arguments);
                }
            }
            case 8: { // object
                // The pair count takes four bytes. Each pair is a key expression followed by its
                // value expression.
                int size = readInt(2);
                KeyValueListNode keyValueListNode = new KeyValueListNode();
                for (int i = 0; i < size; i++) {
                    ExpressionNode k = readExpression();
                    ExpressionNode v = readExpression();
                    keyValueListNode.map.put(k, v);
                }
                return new ObjectExpressionNode(keyValueListNode);
            }
            case 7: { // array
                int size = readInt(2);
                ExpressionListNode list = new ExpressionListNode();
                for (int i = 0; i < size; i++) {
                    ExpressionNode tmp = null;
                    try {
                        // A tag 0 element reads as null and is still added, so positions in the
                        // array stay aligned.
                        tmp = readExpression();
                    } finally {
                        list.add(tmp);
                    }
                }
                return new ArrayExpressionNode(list);
            }
            case 12: { // lambda
                int argumentSize = readInt(1);
                List<String> args = new ArrayList<>();
                for (int i = 0; i < argumentSize; i++) {
                    // Each argument name carries its own string-type byte before its length and
                    // bytes.
                    String v = readString(byte_array[pointer++]);
                    args.add(v);
                }
                ExpressionNode expNode = readExpression();
                return new LambdaExpressionNode(args, expNode);
            }
            case 11: { // conditional
                ExpressionNode condition = readExpression();
                ExpressionNode truthTarget = readExpression();
                ExpressionNode falseTarget = readExpression();
                return new ConditionalExpressionNode(condition, truthTarget, falseTarget);
            }
            case 70:
                // Java evaluates arguments left to right, so the first child in the stream becomes
                // the left operand.
                return new BinaryExpressionNode("+", readExpression(), readExpression());
            case 71:
                return new BinaryExpressionNode("-", readExpression(), readExpression());
            case 72:
                return new BinaryExpressionNode("*", readExpression(), readExpression());
            case 73:
                return new BinaryExpressionNode("/", readExpression(), readExpression());
            case 74:
                return new BinaryExpressionNode("%", readExpression(), readExpression());
            case 75:
                return new BinaryExpressionNode("==", readExpression(), readExpression());
            case 76:
                return new BinaryExpressionNode("!=", readExpression(), readExpression());
            case 77:
                return new BinaryExpressionNode(">", readExpression(), readExpression());
            case 78:
                return new BinaryExpressionNode(">=", readExpression(), readExpression());
            case 79:
                return new BinaryExpressionNode("<", readExpression(), readExpression());
            case 80:
                return new BinaryExpressionNode("<=", readExpression(), readExpression());
            case 81:
                return new BinaryExpressionNode("&&", readExpression(), readExpression());
            case 82:
                return new BinaryExpressionNode("||", readExpression(), readExpression());
            case 83:
                // "[" marks a subscript: the left child is indexed by the right child.
                return new BinaryExpressionNode("[", readExpression(), readExpression());
            case 50:

                return new UnaryExpressionNode("-", readExpression());
            case 52:

                return new UnaryExpressionNode("+", readExpression());
            case 51:

                return new UnaryExpressionNode("!", readExpression());

            case 13: // template string
                int length = readInt(1);
                HybridExpressionStringNode stringNode = new HybridExpressionStringNode();
                for (int i = 0; i < length; i++) {
                    // The tag is peeked without advancing. A 3 or 4 is consumed here as a literal
                    // text section; any other byte is left for readExpression to consume as the
                    // tag of an embedded expression.
                    byte t = byte_array[pointer];
                    if (t == 3 || t == 4) {
                        stringNode.appendStringSection(readString(byte_array[pointer++]));
                    } else {
                        stringNode.appendExpresionNode(readExpression());
                    }
                }
                return stringNode;

            default:
                // An unknown tag yields a null literal and reads no payload, so decoding continues
                // at the next byte.
                return new LiteralNode(Value.NULL);
        }
    }
}
