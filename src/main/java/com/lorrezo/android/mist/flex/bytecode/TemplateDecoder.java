/*
 * Turns a compiled template byte array into a BCTemplate. A five-byte header (three tag bytes,
 * then the major and minor version) is followed by blocks, each starting with a skipped four-byte
 * word and then a four-byte block tag. readBlock dispatches on the tag and fills one part of the
 * template. Order matters: the node tree links Nodes made by the nodes block, and the stylesheet
 * looks up names in the value list, so those blocks must come first. Any exception while reading a
 * block makes decode return null.
 */
package com.lorrezo.android.mist.flex.bytecode;

import android.os.Build;
import android.util.Log;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionReader;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.lorrezo.android.mist.flex.template.TemplateObjectArray;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class TemplateDecoder {

    /**
     * Each tag packs four ASCII characters into an int with the first character in the high byte,
     * matching the big-endian readInt32 of the block tag.
     */
    private static final int BLOCK_INFO        = ('I' << 24) | ('N' << 16) | ('F' << 8) | 'O';
    private static final int BLOCK_NODES       = ('N' << 24) | ('O' << 16) | ('D' << 8) | 'E';
    private static final int BLOCK_NODE_TREE   = ('T' << 24) | ('R' << 16) | ('E' << 8) | 'E';
    private static final int BLOCK_VALUES      = ('V' << 24) | ('A' << 16) | ('L' << 8) | 'S';
    private static final int BLOCK_STYLES      = ('S' << 24) | ('T' << 16) | ('Y' << 8) | 'L';

    private TemplateByteBufferReader reader;

    /**
     * StandardCharsets exists only from API 19, so older devices look the charset up by name; both
     * paths give UTF-8.
     */
    static final Charset UTF8 = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? Charset.forName("UTF-8") : StandardCharsets.UTF_8;

    public static BCTemplate decode(byte[] bytes) {
        TemplateByteBufferReader templateByteBufferReader = new TemplateByteBufferReader(bytes);
        TemplateDecoder templateDecoder = new TemplateDecoder(templateByteBufferReader);
        short [] header = templateDecoder.readHeader(bytes);
        if (header == null) {
            return null;
        }
        BCTemplate bcTemplate = new BCTemplate();
        bcTemplate.version = header[0];
        bcTemplate.versionSub = header[1];

        while(true) {
            // The first word of each block is read and discarded, and the block contents are
            // parsed from their own counts instead.
            templateByteBufferReader.readInt32();

            int blockType = templateByteBufferReader.readInt32();
            try {
                templateDecoder.readBlock(blockType, bcTemplate);
            }catch (Exception e) {
                ExpressionContext.getLogger().log(Log.ERROR, "error occur while read block.", e);
                return null;
            }

            // The loop stops once a block ends at or past the end of the data.
            if(templateByteBufferReader.hasReachEnd()){
                break;
            }
        }

        return bcTemplate;
    }

    private TemplateDecoder(TemplateByteBufferReader reader) {
        this.reader = reader;
    }

    private short[] readHeader(byte[] data) {
        if (!BCTemplate.checkFormat(data)) {
            ExpressionContext.getLogger().log(Log.ERROR, "mist byte code check failed!", null);
            return null;
        }
        reader.readByte();
        reader.readByte();
        reader.readByte();
        short majorVersion = reader.readUnsignedInt8();
        short minorVersion = reader.readUnsignedInt8();
        return new short[]{majorVersion, minorVersion};
    }


    private void readBlock(int type, BCTemplate template) {
        switch (type) {
            case BLOCK_NODES:
                template.nodes = readNodes();
                break;
            case BLOCK_NODE_TREE:
                readNodeTree(template.nodes);
                break;
            case BLOCK_INFO:
                template.info = readInfo();
                break;
            case BLOCK_VALUES:
                template.values = readValueList();
                break;
            case BLOCK_STYLES:
                template.styleSheet = readStyleSheet(template.values);
                break;
            // Unknown tags are only logged, and none of the block's contents are read.
            default:
                ExpressionContext.getLogger().log(Log.WARN, "block type [" + type + "] does not recognized.", null);
                break;
        }

    }

    private BCValueList readValueList() {
        int size = reader.readUnsignedInt16();
        BCValueList list = new BCValueList(size);
        for (int i = 0; i < size; i++) {
            // Each entry is a one-byte type code followed by a type-specific payload, and the type
            // and value share index i.
            short type = reader.readUnsignedInt8();
            list.types[i] = type;
            list.values[i] = readValue(type, list);

        }
        return list;
    }

    private Length readLength() {
        Length length = new Length();
        length.unit = reader.readByte();
        // Units below 100 carry an 8-byte double size; units of 100 or more have no size and leave
        // size at its default.
        if (length.unit < 100) {
            length.size = reader.readDouble();
        }
        return length;
    }

    private Action[] readActions() {
        // Action lists are prefixed by a one-byte count, so a list holds at most 255 actions. A
        // count of 0 gives an empty array, not null, which NodeEvent depends on when it checks
        // success and error lengths.
        short size = reader.readUnsignedInt8();
        Action[] actions = new Action[size];

        for (int i = 0; i < size; i++){
            Action action = new Action();
            action.conditionIf = reader.readUnsignedInt16();
            action.type = reader.readUnsignedInt16();
            action.params = reader.readUnsignedInt16();
            action.result = reader.readUnsignedInt16();
            // Each action nests three more counted lists, in the order success, error, finish,
            // read depth-first.
            action.success = readActions();
            action.error = readActions();
            action.finish = readActions();
            actions[i] = action;
        }
        return actions;
    }

    private Object readValue(int type, BCValueList list) {
        Object value = null;
        switch (type) {

            case 2 : { // string
                int len = reader.readUnsignedInt8();
                // A length byte of 255 escapes to a following 32-bit length. For example, a length
                // byte of 5 gives a 5-byte string, while 255 followed by the int 300 gives a
                // 300-byte string.
                if(len == 255){
                    len = reader.readInt32();
                }
                // A negative or oversize length throws before any allocation, and the exception
                // aborts the whole decode.
                if (len < 0 || len > reader.remaining()) {
                    throw new IllegalStateException("string length [" + len + "] exceeds remaining data.");
                }
                byte[] bytes = new byte[len];
                reader.readBytes(bytes, 0, len);
                value = new String(bytes, UTF8);
                break;
            }
            case 3 : { // number
                value = reader.readDouble();
                break;
            }
            case 4 : {
                value = true;
                break;
            }
            case 5: {
                value = false;
                break;
            }
            case 8: {
                value = reader.readInt32();
                break;
            }
            case 7 :{
                value = readLength();
                break;
            }
            case 10:{
                value = reader.readUnsignedInt16();
                break;
            }
            case 1: { // expression
                value = ExpressionReader.readExpression(reader, list);
                break;
            }
            // Array and object entries hold 16-bit indexes into this same list, so while the list
            // is being filled they can only see values already stored at lower positions.
            case 11: { // array of value indexes
                int size = reader.readUnsignedInt16();
                TemplateObjectArray array = new TemplateObjectArray(size);
                for(int i = 0; i < size; i++) {
                    array.add(list.valueAt(reader.readUnsignedInt16()));
                }
                value = array;
                break;
            }
            case 12: { // object of key/value indexes
                int size = reader.readUnsignedInt16();
                TemplateObject object = new TemplateObject(size);
                for(int i = 0; i < size; i++) {
                    // Keys go through String.valueOf, so a null key value becomes the string
                    // "null".
                    object.put(String.valueOf(list.valueAt(reader.readUnsignedInt16())),
                            list.valueAt(reader.readUnsignedInt16()));
                }
                value = object;
                break;
            }
            case 9:{ // action list
                value = readActions();
                break;
            }
        }
        // An unlisted type code leaves value null and reads no payload.
        return value;

    }

    /**
     * A pair list is a 16-bit count followed by key and value indexes into the value list.
     */
    private Pair[] readPairs() {
        int length = reader.readUnsignedInt16();
        Pair[] pairs = new Pair[length];
        for (int i = 0; i < length; i++) {
            Pair pair = new Pair();
            pair.key = reader.readUnsignedInt16();
            pair.value = reader.readUnsignedInt16();
            pairs[i] = pair;
        }
        return pairs;
    }

    /**
     * The info fields are value-list indexes read in this fixed order, and BCTemplate treats an
     * index of 0 as unset.
     */
    private Info readInfo() {
        Info info = new Info();
        info.controller = reader.readUnsignedInt16();
        info.state = reader.readUnsignedInt16();
        info.data = reader.readUnsignedInt16();
        info.notifications = readPairs();
        info.actions = readPairs();
        info.extra = reader.readUnsignedInt16();
        return info;
    }

    private Node[] readNodes() {
        int length = reader.readUnsignedInt16();
        Node[] nodes = new Node[length];
        for (int i = 0; i < length; i++) {
            Node node = new Node();
            node.type = reader.readUnsignedInt16();
            node.gone = reader.readUnsignedInt16();
            node.repeat = reader.readUnsignedInt16();
            node.vars = readPairs();
            node.style = readPairs();
            node.properties = readPairs();
            node.extra = readPairs();

            nodes[i] = node;
        }
        return nodes;
    }


    /**
     * The tree is stored in preorder: a node index, a child count, then each child's subtree. For
     * example, the 16-bit words 0,2,1,0,2,0 make node 0 the parent of nodes 1 and 2, each with no
     * children. The nodes block must already have been read.
     */
    private Node readNodeTree(Node[] nodes) {
        int nodeIndex = reader.readUnsignedInt16();
        Node node = nodes[nodeIndex];
        int childNumber = reader.readUnsignedInt16();
        node.children = new Node[childNumber];
        for (int i = 0; i < childNumber; i++) {
            Node child = readNodeTree(nodes);
            node.children[i] = child;
        }
        return node;
    }

    private StyleSheet readStyleSheet(BCValueList list) {
        int size = reader.readUnsignedInt16();
        StyleSheet styles = new StyleSheet(size);
        for (int i = 0; i < size; i++) {
            // Each style name must resolve to a String in the value list; otherwise the cast fails
            // and decoding is aborted.
            styles.put((String)list.valueAt(reader.readUnsignedInt16()),
                    readPairs());
        }
        return styles;
    }


}
