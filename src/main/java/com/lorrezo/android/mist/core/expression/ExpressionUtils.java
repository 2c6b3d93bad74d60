/*
 * Provides value equality and truthiness rules for expression evaluation, plus array and list
 * element reads that return null instead of throwing.
 */
package com.lorrezo.android.mist.core.expression;

import android.text.TextUtils;

import java.lang.reflect.Array;
import java.util.List;

public class ExpressionUtils {
	
	/**
	 * 比较两个value值是否相等
	 * @param byWay 大于1时，两个值均为数字（或空）则按double数值比较
	 */
	public static boolean isEquals(Value left, Value right, int byWay) {
		// With byWay above 1 and both sides numbers or null, values are compared as doubles, with
		// null counting as 0. Integer 1 equals Double 1.0, and null equals 0. A non-number on
		// either side falls back to Value.equals.
		if(byWay <= 1)
			return isEquals(left,right);

		if (left != null && left.value != null && !(left.value instanceof Number)
				|| right != null && right.value != null && !(right.value instanceof Number))
			return isEquals(left, right);
		
		double xvalue = (left!=null && left.value != null) ? ((Number)left.value).doubleValue() : (double)0;
		double yvalue = (right != null && right.value != null) ? ((Number)right.value).doubleValue() : (double)0;
		
		// Double.equals treats NaN as equal to NaN and 0.0 as different from -0.0.
		return Double.valueOf(xvalue).equals(yvalue);
	}
	
	public static boolean isEquals(Value left, Value right) {
		if (left == null && right == null) {
			return true;
		}
		if (left != null && right != null && left.equals(right)) {
			return true;
		}
		return false;
	}

	/**
	 * Null is false and numbers are true only when above zero, so -1 is false. Empty strings are
	 * false, and any other object is true.
	 */
	public static boolean booleanValue(Value o) {
		if (o == null || o.value == null) {
			return false;
		}
		if (o.value instanceof Boolean) {
			return (Boolean) o.value;
		}
		if (o.value instanceof Number) {
			return (((Number) o.value).doubleValue() > 0d);
		}
		if (o.value instanceof String) {
			return !TextUtils.isEmpty((String) o.value);
		}

		return true;
	}

	/**
	 * Applies the same truthiness rules as booleanValue, but to a raw object.
	 */
	public static boolean booleanResult(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof Boolean) {
			return (Boolean) o;
		}
		if (o instanceof Number) {
			return (((Number) o).doubleValue() > 0d);
		}
		if (o instanceof String) {
			return !TextUtils.isEmpty((String) o);
		}

		return true;
	}

	public static Object safeArrayGet(Object body, int index) {
		try {
			// Any exception from Array.get is turned into null, including a non-array body or an
			// index out of bounds.
			return Array.get(body, index);
		} catch (Exception e) {
			return null;
		}
	}

	public static Object safeListGet(List body, int index) {
		// Negative or too-large indexes give null instead of an exception.
		if (index < 0 || index >= body.size()) {
			return null;
		}
		return body.get(index);
	}


}
