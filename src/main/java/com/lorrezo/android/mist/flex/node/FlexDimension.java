/*
 * Pairs a float length with a kind code and converts it to pixels or dips for a given screen
 * density. Undefined lengths are NaN or positive infinity, and the helpers treat both as
 * undefined. Equality compares value and kind and counts two NaN values as equal. Fields are
 * public and mutable, and each factory method returns a new instance, so callers may change what
 * they receive.
 */
package com.lorrezo.android.mist.flex.node;

import com.lorrezo.android.mist.util.KbdLog;

public class FlexDimension implements Cloneable{

	/**
	 * Positive infinity, while UNDEFINED() uses NaN; isUndefined(float) accepts either.
	 */
	public static final float UNDEFINED_VALUE = Float.POSITIVE_INFINITY;

	public static final float AUTO_VALUE = Float.NaN;


	// undefined, not ready to apply. should be applied as some default value
	public static final int TYPE_UNDEFINED = 0;

	// flex unit dimension
	public static final int TYPE_DEFAULT = 1;

	// percent dimension
	public static final int TYPE_PERCENT = 2;

	// set dimension auto, should be applied according to parent's dimension or flex layout
	public static final int TYPE_AUTO = 3;

	// set cross dimension content, similar to auto. but shouldn't flex or stretch.
	public static final int TYPE_CONTENT = 4;

	// px unit dimension
	@Deprecated
	public static final int TYPE_PX = 5;


	public static FlexDimension ZERO() { return new FlexDimension(0, TYPE_DEFAULT); }
	public static FlexDimension AUTO() { return new FlexDimension(AUTO_VALUE, TYPE_AUTO); }
	public static FlexDimension CONTENT() { return new FlexDimension(AUTO_VALUE, TYPE_AUTO); }
	/**
	 * NaN value with TYPE_UNDEFINED, so isUndefined() is true for it.
	 */
	public static FlexDimension UNDEFINED() { return new FlexDimension(Float.NaN, TYPE_UNDEFINED); }


	public FlexDimension(float value, int type) {
		this.value = value;
		this.type = type;
	}

	/**
	 * A null source leaves the Java defaults: value 0.0 and type 0, which is TYPE_UNDEFINED.
	 */
	public FlexDimension(FlexDimension from) {
		if (from == null) {
			return;
		}
		value = from.value;
		type = from.type;
	}

	/**
	 * Field-by-field copy; both fields are primitives, so the copy is independent of the source.
	 */
	public FlexDimension clone() throws CloneNotSupportedException {
		return (FlexDimension)super.clone();
	}

	/**
	 * Returns an array of the same length in which null entries stay null; an entry whose clone
	 * fails is logged and left null.
	 */
	public static FlexDimension[] cloneArray(FlexDimension[] from) {
		if (from == null) {
			return null;
		}
		int count = from.length;
		FlexDimension[] ret = new FlexDimension[count];
		for (int i = 0; i < count; ++i) {
			if (from[i] == null) {
				continue;
			}
			try {
				ret[i] = from[i].clone();
			} catch (CloneNotSupportedException e) {
				KbdLog.e("error occur while clone FlexDimension array:" + from[i], e);
			}
		}
		return ret;
	}

	/**
	 * TYPE_DEFAULT scales by density and rounds, for example 10 at density 2.75 gives 27.5 and
	 * rounds to 28; TYPE_PX is only rounded; percent, auto, content and undefined give 0.
	 */
	public int getValuePx(float density) {
		switch (type) {
		case TYPE_DEFAULT:
			return Math.round(value * density);
		case TYPE_PX:
			return Math.round(value);
		default:
			return 0;
		}
	}

	/**
	 * TYPE_DEFAULT is already in dips; TYPE_PX divides by density, so 30 at density 2.0 gives 15;
	 * other kinds give 0.
	 */
	public float getDip(float density) {
		switch (type) {
			case TYPE_DEFAULT:
				return value;
			case TYPE_PX:
				return value / density;
			default:
				return 0;
		}
	}


	public boolean isUndefined() {
		return isUndefined(this);
	}

	public static boolean isUndefined(float value) {
		return (Float.compare(value, Float.POSITIVE_INFINITY) == 0) || Float.isNaN(value);
	}


	/**
	 * A null dimension counts as defined and returns false.
	 */
	public static boolean isUndefined(FlexDimension d) {
		return d != null && isUndefined(d.value);
	}

	/**
	 * Also true for negative infinity, which isUndefined(float) does not accept.
	 */
	public static boolean isUndefinedOrAuto(float value) {
		return Float.isNaN(value) || Float.isInfinite(value);
	}

	public static boolean isAuto(FlexDimension d) {
		return d != null && d.type == TYPE_AUTO;
	}

	public boolean isZero() {
		return Float.compare(value, 0) == 0;
	}

	/**
	 * Two nulls are equal, and one null against a non-null is not.
	 */
	public static boolean isEquals(FlexDimension o1, FlexDimension o2) {
		if (o1 == null || o2 == null) {
			return o1 == o2;
		}
		boolean valueIsEqual = FlexFloatEquals(o1.value, o2.value);
		return valueIsEqual && o1.type == o2.type;
	}

	/**
	 * Float.compare separates 0.0 from -0.0, so those two are not equal here.
	 */
	static boolean FlexFloatEquals(float a, float b) {
		if (Float.isNaN(a) && Float.isNaN(b)) {
			return true;
		}
		return Float.compare(a, b) == 0;
	}


	/**
	 * True when any entry is non-null, defined and not exactly 0.0; for example [0, NaN, null]
	 * gives false and [0, 4] gives true. Because isZero uses Float.compare, -0.0 counts as not
	 * zero.
	 */
	public static boolean anyNotZero(FlexDimension[] ds) {
		for (FlexDimension d : ds) {
			if (d != null && !d.isZero() && !d.isUndefined()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Read according to type: dips for TYPE_DEFAULT and pixels for TYPE_PX, while the converters
	 * ignore it for the other kinds.
	 */
	public float value;
	public int type;

}
