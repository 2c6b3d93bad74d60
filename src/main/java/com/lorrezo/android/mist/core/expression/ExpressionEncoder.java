/*
 * Serializes an expression tree into a compact byte stream, optionally as Base64 text.
 * pushExpressionNode walks the tree depth-first and writes a one-byte tag per node, followed by
 * that node's payload and its children in order. Non-number, non-boolean literals are replaced by
 * one-byte indexes into a shared string table. output then builds that table in a second encoder
 * and writes it in front of the node bytes. pushValue and pushNumber do the low-level writing into
 * one shared byte list.
 */
package com.lorrezo.android.mist.core.expression;

import android.util.Base64;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ExpressionEncoder {

    private static final boolean debugEnabled = false;

    /**
     * Binary operator to one-byte tag. An operator missing here makes pushExpressionNode drop the
     * whole binary node.
     */
    private static final HashMap<String, Integer> OPERATOR_CODES = new HashMap<String, Integer>() {
        {
            put("+", 70);
            put("-", 71);
            put("*", 72);
            put("/", 73);
            put("%", 74);
            put("==", 75);
            put("!=", 76);
            put(">", 77);
            put(">=", 78);
            put("<", 79);
            put("<=", 80);
            put("&&", 81);
            put("||", 82);
            put("[", 83);
        }
    };

    /**
     * Node bytes written so far, in order; output puts the constant table in front of them.
     */
    private LinkedList<Byte> bytes = new LinkedList<>();
    /**
     * Scratch buffers reused by every pushNumber call; their backing arrays are copied into bytes
     * right away.
     */
    private ByteBuffer byteBuffer = ByteBuffer.allocate(1);
    private ByteBuffer intBuffer = ByteBuffer.allocate(4);
    private ByteBuffer doubleBuffer = ByteBuffer.allocate(8);

    /**
     * Uses a new encoder each time, so the string table starts empty and indexes begin at 0.
     */
    static public byte[] encodeBytes(ExpressionNode node)
    {
        ExpressionEncoder encoder = new ExpressionEncoder();
        encoder.pushExpressionNode(node);
        return encoder.output();
    }

    static public String encode(ExpressionNode node)
    {
        byte[] bytes = encodeBytes(node);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Maps each distinct string to its position in stringConstants; together they assign table
     * indexes in first-seen order.
     */
    private HashMap<String, Integer> constantIndexes = new HashMap<>();
    private ArrayList<String> stringConstants = new ArrayList<>();

    /**
     * Repeated strings reuse one index. For example, literals "a", "b", "a" get indexes 0, 1, 0,
     * and the table holds two entries.
     */
    private int getOrAddStringIndex(String key) {
        Integer idx = constantIndexes.get(key);
        if (idx == null) {
            idx = stringConstants.size();
            stringConstants.add(key);
            constantIndexes.put(key, idx);
        }
        return idx;
    }

    /**
     * Output layout is a one-byte entry count, then each entry as a typed string, then the node
     * bytes. With table ["ab"] the prefix is 01 03 02 61 62.
     */
    public byte[] output() {

        ExpressionContext.getLogger().log(Log.DEBUG, "exp test >> strings constants size : " + stringConstants.size(), null);

        // constants with index
        ExpressionEncoder constants = new ExpressionEncoder();
        constants.pushNumber(1, stringConstants.size());
        for (String str : stringConstants) {
            constants.pushValue(3, str);
        }
        // merge result bytes
        List<Byte> constBytes = constants.bytes;
        byte[] ret = new byte[constBytes.size() + this.bytes.size()];
        for (int i = 0; i < constBytes.size(); i++) {
            ret[i] = constBytes.get(i);
        }
        for (int i = 0; i < this.bytes.size(); i++) {
            ret[constBytes.size() + i] = this.bytes.get(i);
        }

        return ret;
    }

    /**
     * Clears both the output and the string table, so indexes restart at 0 for the next tree.
     */
    public ExpressionEncoder reset() {
        bytes.clear();
        stringConstants.clear();
        constantIndexes.clear();
        return this;
    }

    /**
     * Format codes: 0 and 1 write one byte, 2 writes a four-byte int, and 3 writes an eight-byte
     * double. Any other code writes nothing.
     */
    ExpressionEncoder pushNumber(int type, Number number) {
        byte[] data = null;
        switch (type) {
            case 0:
                // one byte
                byteBuffer.clear();
                byteBuffer.put(number.byteValue());
                byteBuffer.flip();
                data = byteBuffer.array();
                break;
            case 1:
                // one byte, taken from the int value
                byteBuffer.clear();
                byteBuffer.put((byte) number.intValue());
                byteBuffer.flip();
                data = byteBuffer.array();
                break;
            case 2:
                // four byte int
                intBuffer.clear();
                // ByteBuffer defaults to big-endian, so 300 becomes 00 00 01 2C. Values outside
                // int range are truncated by the cast.
                intBuffer.asIntBuffer().put((int) number.longValue());
                data = intBuffer.array();
                break;
            case 3:
                // eight byte double
                doubleBuffer.clear();
                doubleBuffer.asDoubleBuffer().put(number.doubleValue());
                data = doubleBuffer.array();
                break;
        }
        if (data != null) {
            for (byte aByte : data) {
                bytes.add(aByte);
            }
        }
        return this;
    }

    ExpressionEncoder pushValue(int type, Object value) {
        return pushValue(type, value, true);
    }

    /**
     * Writes the payload without the leading type byte; used where the tag already fixes the kind,
     * such as identifiers and function names.
     */
    ExpressionEncoder pushValueWithOutType(int type, Object value) {
        return pushValue(type, value, false);
    }

    ExpressionEncoder pushValue(int type, Object value, boolean encodeType) {
        if (encodeType) {
            pushNumber(1, type);
        }
        switch (type) {
            case 1:
                pushNumber(0, (Number) value);
                break;
            case 2:
                pushNumber(3, (Number) value);
                break;
            case 3:
                String string = value.toString();
                byte[] strBytes = string.getBytes(Constants.CHARSET);
                // Lengths under 255 take one byte. For example, typed "abc" encodes as 03 03 61 62
                // 63.
                if (strBytes.length < 255) {
                    pushNumber(1, strBytes.length);
                }
                else {
                    // 最大可使用32位来存储字符串长度
                    if (encodeType) {
                        // With a type byte present, the 3 just written is replaced by 4, so a
                        // 300-byte string starts 04 00 00 01 2C. Untyped strings get the four-byte
                        // length with no marker.
                        bytes.removeLast(); // 去处最后一个byte
                        pushNumber(1, 4); // 用length标示string的长度存储类型为32位
                    }
                    pushNumber(2, strBytes.length);
                }

                for (byte aByte : strBytes) {
                    bytes.add(aByte);
                }
                break;
            case 5:
                pushNumber(0, Boolean.TRUE.equals(value) ? 1 : 0);
                break;
            // Only one byte is written here, so this works only for indexes up to 255.
            case 100:
                // index into the string constant table
                pushNumber(1, (Number) value);
                break;
            // Types without a payload, such as 6 for null, write only their type byte.
            default:
                break;
        }

        return this;
    }

    ExpressionEncoder pushExpressionNode(ExpressionNode node) {
        // An absent child is a single 0 byte, which keeps fixed-arity nodes like conditionals
        // aligned.
        if (node == null) {
            pushNumber(1, 0);
            return this;
        }
        if (node instanceof LiteralNode) {
            LiteralNode literalNode = (LiteralNode) node;
            Value value = literalNode.value;
            if ((value == null) || (value.value == null)) {
                pushValue(6, Constants.NULL_VALUE);
            } else {
                Object valueData = value.value;
                Class clazz = valueData.getClass();
                // Every number, integer or not, is stored as an eight-byte double. For example, 3
                // becomes 02 followed by the bytes of 3.0.
                if (valueData instanceof Number)    {
                    // double只使用double格式编码
                    pushValue(2, ((Number)valueData).doubleValue());
                } else if (clazz == boolean.class || valueData instanceof Boolean) {
                    pushValue(5, Boolean.TRUE.equals(valueData));
                } else {
                    // 写入常量表中
                    final int index = getOrAddStringIndex(String.valueOf(valueData));
                    pushValue(100, index);
                }
            }
        } else if (node instanceof ArrayExpressionNode) {
            // Arrays and objects use a four-byte element count, unlike the one-byte counts of
            // functions, lambdas and hybrid strings.
            pushNumber(1, 7);
            ArrayExpressionNode arrayNode = (ArrayExpressionNode) node;
            List<ExpressionNode> list = arrayNode.getExpressionList();
            if (list == null) {
                pushNumber(2, 0);
            } else {
                pushNumber(2, list.size());
                for (ExpressionNode eachNode : list) {
                    pushExpressionNode(eachNode);
                }
            }
        } else if (node instanceof ObjectExpressionNode) {
            pushNumber(1, 8);
            ObjectExpressionNode objectNode = (ObjectExpressionNode) node;
            Map<ExpressionNode, ExpressionNode> keyValueList = objectNode.keyValueList.map;
            if (keyValueList == null) {
                pushNumber(2, 0);
            } else {
                pushNumber(2, keyValueList.size());
                // Each pair is written key then value, in the map's iteration order.
                for (Map.Entry<ExpressionNode, ExpressionNode> item : keyValueList.entrySet()) {
                    pushExpressionNode(item.getKey());
                    pushExpressionNode(item.getValue());
                }
            }
        } else if (node instanceof IdentifierNode) {
            pushNumber(1, 9);
            pushValueWithOutType(3, node.toString());
        } else if (node instanceof FunctionExpressionNode) {
            pushNumber(1, 10);
            FunctionExpressionNode functionNode = (FunctionExpressionNode) node;
            int paramSize = 0;
            // For a field access paramSize stays 0, so the loop below writes no parameters.
            if (functionNode.isField) {
                // field access is marked with 255 instead of a parameter count
                pushNumber(1, 255);
            } else {
                if (functionNode.parameters == null || functionNode.parameters.expressionList == null) {
                    pushNumber(1, paramSize);
                } else {
                    paramSize = functionNode.parameters.expressionList.size();
                    pushNumber(1, paramSize);
                }
            }
            // After the count come the action name as an untyped string, then the target node or
            // 0, then each parameter.
            pushValue(3, functionNode.action.identifier, false);
            pushExpressionNode(functionNode.target);
            for (int i = 0; i < paramSize; i++) {
                pushExpressionNode(functionNode.parameters.getExpressionList().get(i));
            }
        } else if (node instanceof ConditionalExpressionNode) {
            pushNumber(1, 11);
            ConditionalExpressionNode cNode = (ConditionalExpressionNode) node;
            pushExpressionNode(cNode.condition);
            pushExpressionNode(cNode.positiveExpression);
            pushExpressionNode(cNode.negativeExpression);
        } else if (node instanceof LambdaExpressionNode) {
            // encode lambda expression node type
            pushNumber(1, 12);
            LambdaExpressionNode lambdaNode = (LambdaExpressionNode) node;
            // encode the params list
            int paramsSize = lambdaNode.parameter != null ? lambdaNode.parameter.size() : 0;
            pushNumber(1, paramsSize);
            // Lambda parameter names are typed strings, unlike identifiers.
            for (int i = 0; i < paramsSize; i++) {
                pushValue(3, lambdaNode.parameter.get(i));
            }

            // encode the lambda expression
            pushExpressionNode(lambdaNode.expression);
        } else if (node instanceof UnaryExpressionNode) {
            UnaryExpressionNode unaryNode = (UnaryExpressionNode) node;
            String op = unaryNode.operator;
            // Only !, + and - have tags; any other unary operator writes nothing at all.
            if ("!".equals(op)) {
                pushNumber(1, 51);
                pushExpressionNode(unaryNode.operands);
            } else if ("+".equals(op)) {
                pushNumber(1, 52);
                pushExpressionNode(unaryNode.operands);
            } else if ("-".equals(op)) {
                pushNumber(1, 50);
                pushExpressionNode(unaryNode.operands);
            }
        } else if (node instanceof BinaryExpressionNode) {
            BinaryExpressionNode binaryNode = (BinaryExpressionNode) node;
            Integer opCode = OPERATOR_CODES.get(binaryNode.operator);
            if (opCode == null) {
                return this;
            }
            // encode BinaryExpression Op
            pushNumber(1, opCode);
            // encode BinaryExpression operator1
            pushExpressionNode(binaryNode.operands1);
            // encode BinaryExpression operator2
            pushExpressionNode(binaryNode.operands2);
        } else if (node instanceof HybridExpressionStringNode) {
            // encode HybridExpressionStringNode
            pushNumber(1, 13);
            HybridExpressionStringNode stringNode = (HybridExpressionStringNode) node;
            List<Object> sections = stringNode.sections;
            // Plain text sections are written inline as typed strings rather than through the
            // constant table. Sections of any other kind become an empty string, 03 00.
            int sectionsNum = sections.size();
            // encode the num of sections
            pushNumber(1, sectionsNum);
            for (int i = 0; i < sectionsNum; i++) {
                Object section = sections.get(i);
                if (section instanceof String) {
                    pushValue(3, section);
                } else if (section instanceof ExpressionNode) {
                    ExpressionNode sectionNode = (ExpressionNode) section;
                    try {
                        pushExpressionNode(sectionNode);
                    } catch (Throwable e) {
                        throw e;
                    }
                } else {
                    pushValue(3, "");
                }
            }

        }
        return this;
    }

}
