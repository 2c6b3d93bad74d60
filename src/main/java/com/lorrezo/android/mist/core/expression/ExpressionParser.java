/*
 * Parses an expression string into an ExpressionNode tree by recursive descent. The static parse
 * method creates a fresh parser and calls parseExpression, which descends one precedence level at
 * a time: conditional, ||, &&, equality, relational, additive, multiplicative, unary, postfix and
 * primary. All levels share the Lexer, whose lookAhead peeks at tokens and whose nextToken
 * consumes them. They also share mError, where a sub-parser records why it stopped. A failing step
 * returns null, and each caller passes that null upward. After descent, parse turns any lexer
 * error, leftover token or null result into one message, which it throws in debug mode and logs
 * otherwise.
 */
package com.lorrezo.android.mist.core.expression;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 针对一个字符串表达式的语法解析器
 *
 */
public class ExpressionParser {

	/**
	 * Static, so it is shared by every parser. When set, parse failures throw RuntimeException
	 * instead of being logged.
	 */
	private static boolean debug;
	
	public static void setDEBUG(boolean debug) {
		ExpressionParser.debug = debug;
	}

	Lexer mLexer;
	String mError;

	/**
	 * The lexer is created only on the first call, so a later call with different source keeps
	 * tokenizing the first string.
	 */
	public ExpressionParser initWithCode(String s) {
		if (mLexer == null) {
			mLexer = new Lexer(s);
		}
		return this;
	}

	/**
	 * Returns the token's exact source text, cut out by its range's index and length. A null token
	 * gives null.
	 */
	String getTokenName(Token token) {
		if (token != null) {
			return mLexer.source.substring(token.range.index, token.range.index + token.range.length);
		}
		return null;
	}

	/**
	 *
	 * @param code the expression source
	 * @return the parsed expression, or null on failure; in debug mode failures throw {@link RuntimeException}
	 */
	public static ExpressionNode parse(String code) {
		// Null or empty input throws even when debug is off, unlike every other failure path
		// below.
		if (TextUtils.isEmpty(code)) {
			throw new IllegalArgumentException("empty expression.");
		}

		ExpressionNode result = null;
		ExpressionParser parse = new ExpressionParser().initWithCode(code);
		// Exceptions thrown during descent, including from the lexer, end up here. In debug mode
		// the new RuntimeException carries only the message, without the original exception as its
		// cause.
		try {
			result = parse.parseExpression();
		} catch (Throwable e) {
			String msg = "error occur while parse expression: '" + code + "'.";
			if (debug) {
				throw new RuntimeException(msg);
			} else {
				ExpressionContext.getLogger().log(Log.ERROR,msg, e);
				return null;
			}
		}

		// A lexer error discards any tree that was built, even a complete one.
		if (parse.mLexer.error != null) {
			// 词法解析有误
			parse.mError = parse.mLexer.error;
			result = null;
		}
		// Input such as "a b" parses "a" and leaves "b" unread, which gives "redundant token 'b'".
		// The tree for "a" is still returned once the message is logged.
		if (parse.mLexer.lookAhead() != null) {
			// 无法解析到最后，表达式有问题
			String token = parse.getTokenName(parse.mLexer.lookAhead());
			if (result != null) {
				parse.mError = String.format("parse expression failure with redundant token '%s'", token);
			} else {
				parse.mError = String.format("unexpected token '%s'", token);
			}
		}

		// Falls back to naming the next unread token, or the last token read when the input is
		// used up.
		if (parse.mError == null && result == null) {
			parse.mError = String.format("expression failure near token '%s'", parse.getTokenName(parse.mLexer.lookAhead() != null ? parse.mLexer.lookAhead() : parse.mLexer.lastToken));
		}

		// With debug off this only logs, and result is returned either way, so it may be null or a
		// partial tree.
		if (parse.mError != null) {
			String msg = "error occur while parse expression:" + parse.mError + " code:'" + code + "'.";
            if (debug) {
                throw new RuntimeException(msg);
            } else {
                ExpressionContext.getLogger().log(Log.ERROR,msg, null);
            }
		}

		return result;
	}

	boolean lookOperator(String name) {
		return lookOperator(name, 0);
	}

	// token type 4: operator
	boolean lookOperator(String name, int offset) {
		Token lookAhead = mLexer.lookAhead(offset);
		return lookAhead != null && lookAhead.type == 4 && name.equals(lookAhead.token);
	}

	/**
	 * Consumes a token only on a match. This lets callers try several alternatives in turn without
	 * losing input.
	 */
	OperatorNode parseOperator(String name) {
		if (lookOperator(name)) {
			return new OperatorNode(mLexer.nextToken().token);
		}
		return null;
	}

	// token type 3: identifier
	IdentifierNode parseIdentifier() {
		Token token = mLexer.lookAhead();
		// "true" and "false" are refused so they stay boolean literals. After a '.',
		// parsePostfixExpression2 calls this directly, so there "nil" and "null" are accepted as
		// names.
		if (token != null && token.type == 3 && !"true".equals(token.token) && !"false".equals(token.token)) {
			return new IdentifierNode(mLexer.nextToken().token);
		}
		return null;
	}
	
	LiteralNode parseLiteral() {
		Token token = mLexer.lookAhead();
		if (token == null) {
			return null;
		}
		
		// token types: 1 string, 2 number, 3 identifier
		switch (token.type) {
		// The suffix is checked before any '.', so "1.5f" becomes Double 1.5 typed as float.
		// "2.0d" is double, "2.5" is double, and plain digits are parsed as a long. A text that
		// fails to parse yields zero of the chosen type.
		case 2:
			String value = mLexer.nextToken().token;
			Value val = null;
			if (TextUtils.isEmpty(value))
				val = new Value(Integer.valueOf(0),int.class);
			else if(value.endsWith("f")){
				try {
					val = new Value(Double.valueOf(Float.parseFloat(value.substring(0,value.length() - 1))), float.class);
				}catch(Throwable e) {
					val = new Value(Float.valueOf(0),float.class);
				}
			} else if(value.endsWith("d")) {
			    try {
                    val = new Value(Double.valueOf(Double.parseDouble(value.substring(0,value.length() - 1))), double.class);
                }catch(Throwable e) {
                    val = new Value(Double.valueOf(0),double.class);
                }
            }else if(value.contains(".")) {
			    try {
                    val = new Value(Double.valueOf(Double.parseDouble(value)), double.class);
                }catch (Throwable e) {
                    val = new Value(Double.valueOf(0),double.class);
                }
            } else {
				try {
					long longResult = Long.parseLong(value);
					// Narrowing keeps int when the value round-trips. "3000000000" wraps to
					// -1294967296 as an int, so the values differ and it stays a long.
					if (longResult == Long.valueOf(longResult).intValue()) {
						val = new Value(Integer.valueOf((int)longResult),int.class);
					} else {
						val = new Value(Long.valueOf(longResult),long.class);
					}
				} catch (Throwable e) {
					val = new Value(Integer.valueOf(0),int.class);
				}
			}
			return new LiteralNode(val);
		case 1:
			// String tokens become a Value holding the token text, using the single-argument
			// constructor.
			return new LiteralNode(new Value(mLexer.nextToken().token));
		case 3:
			String identifier = token.token;
			if ("nil".equals(identifier) || "null".equals(identifier)) {
				mLexer.nextToken();
				return new LiteralNode(Value.NULL);
			} else if ("true".equals(identifier)) {
				mLexer.nextToken();
				return new LiteralNode(new Value(Boolean.TRUE,boolean.class));
			} else if ("false".equals(identifier)) {
				mLexer.nextToken();
				return new LiteralNode(new Value(Boolean.FALSE,boolean.class));
			} else {
				// 后续通过上下文获取该变量
			}
			// Other identifiers are not consumed, and null is returned. parsePrimaryExpression
			// then reads the same token as an IdentifierNode.
			break;
		}
		return null;
	}

	/* public expression : conditionalExpression */
	ExpressionNode parseExpression() {
		return parseConditionalExpression();
	}

	/*
	 * conditionalExpression: logicalOrExpression ("?" expression? ":"
	 * conditionalExpression)?
	 */
	ExpressionNode parseConditionalExpression() {
		ExpressionNode condition = parseLogicalOrExpression();
		ExpressionNode first = null;
		ExpressionNode second = null;
		if (condition != null) {
			// When ':' comes right after '?', first stays null: "a ? : b" gives
			// ConditionalExpressionNode(a, null, b). The false branch recurses into this method,
			// making the operator right-associative: "a ? b : c ? d : e" groups as a ? b : (c ? d
			// : e).
			if (parseOperator("?") != null) {
				// condition expression
				// single
				if (parseOperator(":") == null) {
					first = parseExpression();
					if (first == null) {
						return null;
					}
					if (parseOperator(":") == null) {
						return null;
					}
				}

				second = parseConditionalExpression();
				if (second == null) {
					return null;
				}
				return new ConditionalExpressionNode(condition, first, second);
			} else {
				return condition;
			}
		} else {
			return null;
		}
	}

	/* logicalOrExpression: logicalAndExpression ("||" logicalAndExpression)* */
	ExpressionNode parseLogicalOrExpression() {
		ExpressionNode result = parseLogicalAndExpression();
		if (result == null) {
			return null;
		}
		return _parseLogicalOrExpression(result);
	}

	/* logicalOrExpression: logicalAndExpression ("||" logicalAndExpression)* */
	ExpressionNode _parseLogicalOrExpression(ExpressionNode left) {
		// Each pass wraps the tree built so far as the left operand and recurses, making the
		// operator left-associative: "a || b || c" gives ((a || b) || c). The other _parse helpers
		// down to multiplicative fold the same way.
		OperatorNode op = parseOperator("||");
		if (op != null) {
			ExpressionNode right = parseLogicalAndExpression();
			if (right == null) {
				return null;
			}
			ExpressionNode result = new BinaryExpressionNode(op.operator, left, right);
			return _parseLogicalOrExpression(result);
		} else {
			return left;
		}
	}

	/*
	 * logicalAndExpression : equalityExpression ("&&" equalityExpression)*
	 */
	ExpressionNode parseLogicalAndExpression() {
		ExpressionNode result = parseEqualityExpression();
		if (result == null) {
			return null;
		}

		return _parseLogicalAndExpression(result);
	}

	/*
	 * logicalAndExpression : equalityExpression ("&&" equalityExpression)*
	 */
	ExpressionNode _parseLogicalAndExpression(ExpressionNode left) {
		OperatorNode op = parseOperator("&&");
		if (op != null) {
			ExpressionNode right = parseEqualityExpression();
			if (right == null) {
				return null;
			}
			ExpressionNode result = new BinaryExpressionNode(op.operator, left, right);
			return _parseLogicalAndExpression(result);
		} else {
			return left;
		}
	}

	/*
	 * equalityExpression : relationalExpression (("===" | "==" | "!==" | "!="
	 * ) relationalExpression)*
	 */
	ExpressionNode parseEqualityExpression() {
		ExpressionNode result = parseRelationalExpression();
		if (result == null) {
			return null;
		}

		return _parseEqualityExpression(result);
	}

	ExpressionNode _parseEqualityExpression(ExpressionNode left) {
		// All four equality operators share one precedence level, so "a == b != c" folds as ((a ==
		// b) != c).
		OperatorNode op = parseOperator("===");
		if (op == null) {
			op = parseOperator("==");
		}

		if (op == null) {
			op = parseOperator("!==");
		}

		if (op == null) {
			op = parseOperator("!=");
		}

		if (op != null) {
			ExpressionNode right = parseRelationalExpression();
			if (right == null) {
				return null;
			}
			ExpressionNode result = new BinaryExpressionNode(op.operator, left, right);
			return _parseEqualityExpression(result);
		} else {
			return left;
		}
	}

	/*
	 * relationalExpression : additiveExpression (("<" | ">" | "<=" | ">=" )
	 * additiveExpression)*
	 */
	ExpressionNode parseRelationalExpression() {
		ExpressionNode result = parseAdditiveExpression();
		if (result == null) {
			return null;
		}

		return _parseRelationalExpression(result);
	}

	ExpressionNode _parseRelationalExpression(ExpressionNode left) {
		// Relational operators bind tighter than equality because equality calls this level for
		// its operands: "a < b == c" gives ((a < b) == c).
		OperatorNode op = parseOperator("<");
		if (op == null) {
			op = parseOperator(">");
		}
		if (op == null) {
			op = parseOperator("<=");
		}
		if (op == null) {
			op = parseOperator(">=");
		}

		if (op != null) {
			ExpressionNode right = parseAdditiveExpression();
			if (right == null) {
				return null;
			}
			ExpressionNode result = new BinaryExpressionNode(op.operator, left, right);
			return _parseRelationalExpression(result);
		} else {
			return left;
		}
	}

	/* additiveExpression : multiplicativeExpression (('+' | '-') multiplicativeExpression)* */
	ExpressionNode parseAdditiveExpression() {
		ExpressionNode result = parseMultiplicativeExpression();
		if (result == null) {
			return null;
		}

		return _parseAdditiveExpression(result);
	}

	ExpressionNode _parseAdditiveExpression(ExpressionNode left) {
		OperatorNode op = parseOperator("+");
		if (op == null) {
			op = parseOperator("-");
		}

		if (op != null) {
			ExpressionNode right = parseMultiplicativeExpression();
			if (right == null) {
				return null;
			}
			ExpressionNode result = new BinaryExpressionNode(op.operator, left, right);
			return _parseAdditiveExpression(result);
		} else {
			return left;
		}
	}

	/*
	 * multiplicativeExpression : unaryExpression (('*' | "/" | "%")
	 * unaryExpression)*
	 */
	ExpressionNode parseMultiplicativeExpression() {
		ExpressionNode result = parseUnaryExpression();
		if (result == null) {
			return null;
		}

		return _parseMultiplicativeExpression(result);
	}

	ExpressionNode _parseMultiplicativeExpression(ExpressionNode left) {
		OperatorNode op = parseOperator("*");
		if (op == null) {
			op = parseOperator("/");
		}
		if (op == null) {
			op = parseOperator("%");
		}
		if (op != null) {
			ExpressionNode right = parseUnaryExpression();
			if (right == null) {
				return null;
			}
			ExpressionNode result = new BinaryExpressionNode(op.operator, left, right);
			return _parseMultiplicativeExpression(result);
		} else {
			return left;
		}
	}

	/* unaryExpression : unaryOperator unaryExpression | postfixExpression */
	ExpressionNode parseUnaryExpression() {
		// The recursion lets unary operators stack: "!-x" gives Unary(!, Unary(-, x)). Unary sits
		// below the binary levels, so "-a * b" parses as ((-a) * b).
		OperatorNode ops = parseUnaryOperator();
		if (ops != null) {
			ExpressionNode expression = parseUnaryExpression();
			if (expression == null) {
				return null;
			}
			// 有op，返回unaryOpNode
			return new UnaryExpressionNode(ops.operator, expression);
		} else {
			// 无op，直接返回下一层
			return parsePostfixExpression();
		}
	}

	/* unaryOperator : '!' | '+' | '-' */
	OperatorNode parseUnaryOperator() {
		OperatorNode result = null;

		result = parseOperator("!");
		if (result != null) {
			return result;
		}

		result = parseOperator("+");
		if (result != null) {
			return result;
		}

		return parseOperator("-");
	}

	/*
	 * postfixExpression: primaryExpression postfixExpression2;
	 */
	ExpressionNode parsePostfixExpression() {
		ExpressionNode main = parsePrimaryExpression();
		if (main == null) {
			return null;
		}
		return parsePostfixExpression2(main);
	}

	/*
	 * postfixExpression2 : '[' expression ']' postfixExpression2
	 * | '.' identifier ('(' expressionList? ')')? postfixExpression2 | e
	 */
	ExpressionNode parsePostfixExpression2(ExpressionNode main) {
		// Indexing becomes a BinaryExpressionNode with operator "[". Recursing on the new node
		// chains postfix forms left to right, so "a[0].b(c)[1]" nests outward from "a".
		OperatorNode op = parseOperator("[");
		if (op != null) {
			// '[' expression ']' ====> binary expression
			ExpressionNode another = parseExpression();
			if (another == null) {
				return null;
			}
			if (parseOperator("]") == null) {
				mError = "error ']'";
				return null;
			}
			ExpressionNode operater = new BinaryExpressionNode(op.operator, main, another);
			return parsePostfixExpression2(operater);
		} else {
			op = parseOperator(".");
			if (op != null) {
				// binary '.' identifier
				ExpressionNode operand = null;
				IdentifierNode identifier = parseIdentifier();
				if (identifier == null) {
					return null;
				}
				// ".name" without parentheses gives a FunctionExpressionNode with no argument
				// list. ".name(...)" passes the ExpressionListNode as it is, whereas a plain call
				// "f(...)" wraps its arguments in an ArrayExpressionNode.
				if (parseOperator("(") != null) {
					// binary '.' identifier ( expressionList )
					ExpressionListNode call = parseExpressionList();
					if (call == null) {
						return null;
					}
					if (parseOperator(")") == null) {
						mError = "error ')'";
						return null;
					}
					operand = new FunctionExpressionNode(main, identifier, call);
				} else {
					operand = new FunctionExpressionNode(main, identifier);
				}

				return parsePostfixExpression2(operand);
			}
		}
		return main;
	}

	/**
	 * A missing first expression is allowed, so "()" and "[]" yield an empty list. After a comma,
	 * however, an expression is required.
	 */
	ExpressionListNode parseExpressionList() {
		ExpressionListNode result = new ExpressionListNode();
		ExpressionNode expression = parseExpression();
		if (expression != null) {
			result.add(expression);
		}
		return _parseExpressionList(result);
	}

	ExpressionListNode _parseExpressionList(ExpressionListNode result) {
		if (parseOperator(",") != null) {
			ExpressionNode expression = parseExpression();
			if (expression != null) {
				result.add(expression);
				return _parseExpressionList(result);
			} else {
				return null; // , 后面必须有值
			}
		} else {
			return result;
		}
	}

	/**
	 * A missing first key returns an empty list, which is how "{}" is accepted. A key must be
	 * followed by ':' and a value.
	 */
	KeyValueListNode parseKeyValueList() {
		KeyValueListNode result = new KeyValueListNode();
		ExpressionNode key = parseExpression();
		if (key == null) {
			return result;
		}
		ExpressionNode value = null;
		if (parseOperator(":") == null) {
			mError = "error ':'";
			return null;
		}
		value = parseExpression();
		if (value == null) {
			return null;
		}
		result.map.put(key, value);
		return _parseKeyValueList(result);
	}

	KeyValueListNode _parseKeyValueList(KeyValueListNode result) {
		// A comma with no key after it ends the list normally, so "{a: 1,}" is accepted.
		if (parseOperator(",") != null) {
			ExpressionNode key = parseExpression();
			if (key == null) {
				return result;
			}
			ExpressionNode value = null;
			if (parseOperator(":") == null) {
				mError = "error ':'";
				return null;
			}
			value = parseExpression();

			if (value == null) {
				return null;
			}
			result.map.put(key, value);
			return _parseKeyValueList(result);
		} else {
			return result;
		}
	}

	/**
	 * <pre>
	 * primaryExpression :
	 *     expressionAtom // 字符串 数字 布尔类型 变量?
	 *     | '(' expressionList ','? ')' // 括弧/lambda
	 *     | '[' expressionList? ']'  // 数组
	 *     | '{' keyValueList? '}'    // map
	 *     | atomName '(' arguments? ')' // a() a(args)
	 * </pre>
	 */
	ExpressionNode parsePrimaryExpression() {
		// expressionAtom
		LiteralNode literal = parseLiteral();
		// Alternatives are tried in this order: literal, '(', '[', '{', "identifier ->", and
		// finally identifier or call. A literal is matched first, so "true" never reaches the
		// identifier step.
		if (literal != null) {
			return literal;
		}

		OperatorNode op = parseOperator("(");
		if (op != null) {
			// '(' expressionList ','? ')' // 括弧/lambda
			List<ExpressionNode> expressionList = new ArrayList<>();
			ExpressionNode expression = null;
			// A ')' straight after '(' leaves the list empty. "()" is then valid only as a
			// zero-parameter lambda "() -> body".
			if (!")".equals(mLexer.lookAhead().token)) {
				expression = parseExpression();
				expressionList.add(expression);
				// Entries may be null after a failed sub-parse; such lists fail the lambda check
				// and give a null result.
				while (",".equals(mLexer.lookAhead().token)) {
					mLexer.nextToken();
					expression = parseExpression();
					expressionList.add(expression);
				}
			}
			if (parseOperator(")") != null) {
				Token lookAhead = mLexer.lookAhead();
				// After the closing ')', a "->" turns the list into lambda parameters. "(a, b) ->
				// a + b" gives a Lambda with parameters [a, b]. "(1) -> x" fails the
				// IdentifierNode check and reports "unexpected '->'".
				if (lookAhead != null && "->".equals(lookAhead.token)) {
					boolean validArguments = true;
					List<String> arguments = new ArrayList<>();
					for (ExpressionNode expressionNode : expressionList) {
						if (!(expressionNode instanceof IdentifierNode)) {
							validArguments = false;
							break;
						}
						arguments.add(((IdentifierNode) expressionNode).identifier);
					}
					if (validArguments) {
						mLexer.nextToken();
						ExpressionNode body = parseExpression();
						if (body == null) {
							mError = "expression is required after '->'";
							return null;
						}
						return new LambdaExpressionNode(arguments, body);
					}
					if (mError == null) {
						mError = "unexpected '->'";
					}
					return null;
				} else if (expressionList.size() > 1) {
					if (expressionList.contains(null)) {
						return null;
					}
					return new CommaExpressionNode(expressionList);
				} else if (expression != null) {
					return expression;
				}
				if (mError == null) {
					mError = "unexpected ')'";
				}
			} else {
				mError = "error ')'";
				return null;
			}
		} else {
			op = parseOperator("[");
			if (op != null) {
				// '[' expressionList? ']'  // 数组
				ExpressionListNode expressionList = parseExpressionList();
				if (expressionList == null) {
					return null;
				}
				if (parseOperator("]") == null) {
					mError = "error ']'";
					return null;
				}
				return new ArrayExpressionNode(expressionList);
			}

			op = parseOperator("{");
			if (op != null) {
				//  '{' keyValueList? '}'    // map
				KeyValueListNode keyValueList = parseKeyValueList();
				if (keyValueList == null) {
					return null;
				}
				if (parseOperator("}") == null) {
					mError = "error '}'";
					return null;
				}
				return new ObjectExpressionNode(keyValueList);
			}
			// Peeks one token ahead, so "x -> x * 2" is recognized before "x" is consumed as an
			// identifier.
			if (lookOperator("->", 1)) {
				// identifier '->' expression
				return parseLambdaExpression();
			}

		}

		// atomName
		IdentifierNode identifier = parseIdentifier();
		if (identifier != null) {
			// "f(a, b)" gives a FunctionExpressionNode with a null target, whose arguments are
			// wrapped in an ArrayExpressionNode.
			op = parseOperator("(");
			if (op != null) {
				// '(' arguments? ')' // "("之后
				ExpressionListNode expressionList = parseExpressionList();
				if (expressionList == null) {
					return null;
				}
				if (parseOperator(")") == null) {
					mError = "error ')'";
					return null;
				}
				// 入参将expressionList封装成Array
				ArrayExpressionNode arguments = new ArrayExpressionNode(expressionList);
				return new FunctionExpressionNode(null, identifier, arguments);
			}
			// 没有"("，直接返回
			return identifier;
		}
		return null;
	}

	/**
	 * The body is parsed with parseExpression, so it extends as far as it can: in "x -> x + 1" the
	 * body is "x + 1".
	 */
	LambdaExpressionNode parseLambdaExpression() {
		IdentifierNode identifier = parseIdentifier();
		if (identifier == null) {
			mError = "identifier is required before '->'";
			return null;
		}
		if (parseOperator("->") == null) {
			mError = "error '->'";
			return null;
		}
		ExpressionNode expression = parseExpression();
		if (expression == null) {
			mError = "expression is required after '->'";
			return null;
		}
		return new LambdaExpressionNode(Collections.singletonList(identifier.identifier), expression);
	}

}
