/*
 * Rebuilds an ExpressionNode tree from a prefix-ordered byte stream. Each node starts with a
 * one-byte tag, then its fixed operands, then its child nodes, each read by a recursive
 * readExpression call. Strings are not inline but are 16-bit indexes into the BCValueList. The
 * reader's position advances with every read, so fields must be read in exactly the order they
 * were written. The static entry point catches any exception, logs it and returns null.
 */
package com.lorrezo.android.mist.core.expression;

import android.util.Log;

import com.lorrezo.android.mist.flex.bytecode.BCValueList;
import com.lorrezo.android.mist.flex.bytecode.TemplateByteBufferReader;

import java.util.ArrayList;
import java.util.List;

/**
 * A decoder object that can deserialize
 * compiled byte code into an Expression Object [ExpressionNode].
 *
 */
public class ExpressionReader {
	private TemplateByteBufferReader reader;
	private BCValueList valueList;

	/**
	 * decode an expression object.
	 * 
	 * @param bufferReader the {@link TemplateByteBufferReader} that contains byte code binary data.
	 * @param valueList the value list where we can find materials indexed by reference number.
	 * @return an Expression Object.
	 */
	public static ExpressionNode readExpression(TemplateByteBufferReader bufferReader, BCValueList valueList){
		// A null reader or one already at its end gives null without logging.
		if(bufferReader == null || bufferReader.hasReachEnd()) return null;
		
		try {
			ExpressionReader instance = new ExpressionReader();
			instance.init(bufferReader, valueList);
			return instance.readExpression();
		} catch (Exception e) {
			ExpressionContext.getLogger().log(Log.ERROR, "error occur while decode expression.", e);
			return null;
		}
	}

	private ExpressionReader(){
		
	}
	
	public ExpressionReader init(TemplateByteBufferReader reader, BCValueList valueList){
		this.valueList = valueList;
		this.reader = reader;
		return this;
	}

	/**
	 * Width codes are 0 for a signed byte, 1 for uint8, 2 for uint16 and 3 for uint32. Any other
	 * code returns 0 without consuming bytes.
	 */
	int readInt(int type){
		switch (type) {
		case 0:// byte
			return reader.readByte();
		case 1:// uint8
			return reader.readUnsignedInt8();
		case 2:// uint16
			return reader.readUnsignedInt16();
		case 3:// uint32
			// Values above Integer.MAX_VALUE wrap on the cast: 0xFFFFFFFF becomes -1.
			return (int) readUnsignedInt();
		}
		return 0;
	}
	
	long readUnsignedInt(){
		
		// The mask keeps the low 32 bits unsigned: a readInt32 of -1 becomes 4294967295.
		return reader.readInt32() & 0xFFFFFFFFL;
	}
	
	double readNumber(){
		return reader.readDouble();
	}

	String readString(){
		int position = reader.readUnsignedInt16();
		// A non-String entry throws ClassCastException, which the static readExpression catches
		// and logs.
		return (String) valueList.valueAt(position);
	}

	ExpressionNode readExpression(){
		byte token = reader.readByte();
		switch (token) {
		// Tag 0 stands for an absent node, such as a call without a target or the empty middle
		// branch of "a ? : b".
		case 0:
			return null;

		case 1:
			return new LiteralNode(new Value(Integer.valueOf(reader.readByte())));
		case 2:
			return new LiteralNode(new Value(readNumber()));
		case 3:
			return new LiteralNode(new Value(readString()));
		case 4:
			// A boolean is one signed byte, and only the value 1 counts as true.
			return new LiteralNode(new Value(readInt(0) == 1));
		case 5:
			return new LiteralNode(Value.NULL);

		case 6: {
			int size = readInt(2);
			ExpressionListNode expressList = new ExpressionListNode();
			for(int i = 0;i<size;i++){
			    ExpressionNode node = null;
			    try {
			        node = readExpression();
			    } catch (Throwable e) {
			        throw e;
			    }
				expressList.add(node);
			}
			return new ArrayExpressionNode(expressList);
		}
			
		case 7: {
			int size = readInt(2);
			KeyValueListNode keyValueList = new KeyValueListNode();
			for(int i = 0;i<size;i++){
				ExpressionNode key = readExpression();
				ExpressionNode value = readExpression();
				keyValueList.map.put(key, value);
			}
			return new ObjectExpressionNode(keyValueList);
		}
			
		case 8: {
			String identifier = readString();
			return new IdentifierNode(identifier);
		}

		case 9: {
			// The argument count is uint8. The value 0xFF marks the no-parentheses member form,
			// which has no argument list. The target node is read before any arguments, so the
			// order on the wire is name, target, then arguments.
			int args = readInt(1);
			String funcName = readString();
			ExpressionNode context = readExpression();
			
			boolean hasContext = (args == 0xFF);
			if(hasContext || args < 0){
				return new FunctionExpressionNode(context, new IdentifierNode(funcName));
			}

			ExpressionListNode arguments = new ExpressionListNode();
			for(int i=0;i<args;i++){
				arguments.add(readExpression());
			}
			return new FunctionExpressionNode(context, new IdentifierNode(funcName), arguments);
		}
			
		case 10:{
			ExpressionNode conditionNode = readExpression();
			ExpressionNode tNode = readExpression();
			// The three branches are read in the order condition, true branch, false branch. The
			// true branch may be null, as tag 0.
			ExpressionNode fNode = readExpression();
			return new ConditionalExpressionNode(conditionNode, tNode, fNode);
		}
			
		case 11:
		{
			// The parameter count is uint8, followed by that many string indexes and then the
			// body.
			int argSize = readInt(1);
			List<String>  args = new ArrayList<>();
			for(int i = 0;i<argSize;i++){
				args.add(readString());
			}
			ExpressionNode expend =  readExpression();
			return new LambdaExpressionNode(args, expend);

		}
			
		case 12:
		{
			int size = readInt(1);
			List<ExpressionNode> list = new ArrayList<>(Math.max(0, size));
			for (int i = 0; i < size; i++) {
                list.add(readExpression());
            }
			return new CommaExpressionNode(list);
		}
			
		case 51:
			return new UnaryExpressionNode("!", readExpression());
			
		case 52:
			return new UnaryExpressionNode("+", readExpression());
			
		case 50:
			return new UnaryExpressionNode("-", readExpression());
			
		// binary operators
		case 70:
		case 71:
		case 72:
		case 73:
		case 74:
		case 75:
		case 76:
		case 77:
		case 78:
		case 79:
		case 80:
		case 81:
		case 82:
		case 83:
		case 84:
		case 85:
		{
			ExpressionNode left = readExpression();
			ExpressionNode right = readExpression();
			// The raw tag byte is passed as the operator, unlike the parser, which passes the
			// operator's text.
			return new BinaryExpressionNode(token, left, right);
		}
		}
		// An unrecognized tag yields a null literal and consumes nothing beyond the tag.
		return new LiteralNode(Value.NULL);
	}
}
