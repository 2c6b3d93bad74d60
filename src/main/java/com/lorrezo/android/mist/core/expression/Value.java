/*
 * Holds the result of evaluating an expression: the raw object, its type, and a flow state that
 * tells whether evaluation ended normally or through return, break or continue. The type defaults
 * to the value's runtime class. Equality compares values, and numbers of different boxed types
 * compare by their double value, so Integer 1 equals Double 1.0.
 */
package com.lorrezo.android.mist.core.expression;

/**
 * Value表达式执行结果的值对象
 */
public class Value {

	public final Object value;  //表达式中实际的值
	/**
	 * This can be a primitive class such as int.class even though value holds the boxed object.
	 */
	public final Class<?> type; //表达式的值的类型

	public final static int NORMAL = 0;   //执行之后状态为正常流程
	public final static int RETURN = NORMAL + 1; //执行之后状态为return流程
	public final static int BREAK = RETURN + 1; //执行之后状态为break流程
	public final static int CONTINUE = BREAK + 1; //执行之后状态为continue流程

	/**
	 * 返回值为null的值对象
	 */
	public final static Value NULL = new Value(null);

	/**
	 * 表达式执行无返回值对象
	 */
	public final static Value VOID = new Value("void", void.class, NORMAL);

	/**
	 * Read through getReturnType and changed by the make* methods, while value and type stay
	 * final.
	 */
	private int flowState = NORMAL;

	/**
	 * Stays -1 unless a constructor that takes stackIndex sets it.
	 */
	int  _stack_index = -1;

	public Value() {
		value = null;
		type  = null;	
		flowState = NORMAL;
	}

	public Value(Object value, Class<?> type){
		this.value = value;
		this.type = type;
		flowState = NORMAL;
	}
	
	public Value(Object value, Class<?> type, int flowState){
		this.value = value;
		this.type = type;
		this.flowState = flowState;
	}
	
	public Value(Object value){
		// The type is taken from the runtime class, so a null value leaves the type null.
		this(value, (value != null ? value.getClass() : null), NORMAL);
	}

	public Value(Object value, int stackIndex){
		this(value);
		this._stack_index = stackIndex;
	}

	public Value(Object value, int stackIndex, int flowState){
		this(value, (value != null ? value.getClass() : null), flowState);
		this._stack_index = stackIndex;
	}
	
	public void makeNormal(){
		this.flowState = NORMAL;		
	}
	
	public void makeReturn(){
		this.flowState = RETURN;
	}
	
	public void makeBreak(){
		this.flowState = BREAK;
	}
	
	public void makeContinue(){
		this.flowState = CONTINUE;
	}
	
	@Override
	public boolean equals(Object other) {
		
		if(other == null || !(other instanceof Value)){
			return false;
		}
		
		Value o = (Value)other;
		
		if(value == null && o.value == null){
			return true;
		}
		
		if(value != null && o.value != null && value.equals(o.value)){
	
			return true;
		}
		
		// Reached only when equals has failed; a non-numeric pair, or a pair where one side is
		// null, is unequal.
		if(!(value instanceof Number && o.value instanceof Number)){
			return false;
		}
		
		Double d1 = ((Number)value).doubleValue();
		Double d2 = ((Number)o.value).doubleValue();
		
		// Uses compareTo rather than ==, so NaN equals NaN and 0.0 differs from -0.0.
		return d1.compareTo(d2) == 0;
		
	}
	
	public int getReturnType(){
		return flowState;
	}

	@Override
	public int hashCode() {		
		// Every null value hashes to the same fixed number.
		return value != null ? value.hashCode() : -929264040;
	}
	
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append("['value':").append(value).append(",")
		  .append("'type':'")
		  .append(type == null ? (value == null ? "null" : value.getClass().getName()) : type.getName())
		.append("]");
		return sb.toString();
	}

	public static Object getValue(Value v){
		return (v != null ? v.value : null);
	}

	public interface ValueAdapter<T> {
		T adapter(Value value);
	}

}
