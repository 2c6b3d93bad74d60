/*
 * Reads, writes and calls members by name through reflection, private ones included. Members are
 * looked up with getDeclared* on exactly the given class and then forced accessible. Each overload
 * that takes a String resolves the class with Class.forName and delegates to its Class overload.
 * The plain variants let every exception propagate. The NoException variants print the stack trace
 * and return null, or do nothing for setters. Method calls go through PrivacyApi.invoke rather
 * than Method.invoke.
 */
package me.ele.im.limoo.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import p.r.o.x.y.PrivacyApi;

public class ReflectUtil {

	@SuppressWarnings({ "unchecked" })
	public static Object getField(String className, Object target, String fieldName) throws Exception {
		Class clazz = Class.forName(className);
		return getField(clazz, target, fieldName);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object getField(Class clazz, Object target, String fieldName) throws Exception {
		// getDeclaredField sees only fields declared on clazz itself, not inherited ones. For a
		// static field, Field.get ignores target.
		Field field = clazz.getDeclaredField(fieldName);
		field.setAccessible(true);
		return field.get(target);
	}

	@SuppressWarnings({ "unchecked" })
	public static Object getFieldNoException(String className, Object target, String fieldName) {
		try {
			Class clazz = Class.forName(className);
			return getFieldNoException(clazz, target, fieldName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object getFieldNoException(Class clazz, Object target, String fieldName) {
		try {
			return getField(clazz, target, fieldName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings({ "unchecked" })
	public static void setField(String className, Object target, String fieldName, Object value) throws Exception {
		Class clazz = Class.forName(className);
		setField(clazz, target, fieldName, value);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void setField(Class clazz, Object target, String fieldName, Object value) throws Exception {
		// Like the getter, this finds only fields declared on clazz. Field.set throws if value
		// does not fit the field's type.
		Field field = clazz.getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(target, value);
	}

	@SuppressWarnings({ "unchecked" })
	public static void setFieldNoException(String className, Object target, String fieldName, Object value) {
		try {
			Class clazz = Class.forName(className);
			setFieldNoException(clazz, target, fieldName, value);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void setFieldNoException(Class clazz, Object target, String fieldName, Object value) {
		try {
			setField(clazz, target, fieldName, value);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object invoke(String className, Object target, String methodName, Object... params) throws Exception {
		Class clazz = Class.forName(className);
		return invoke(clazz, target, methodName, params);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object invoke(Class clazz, Object target, String methodName, Object... params) throws Exception {
		// Parameter types are inferred from each argument's runtime class. So an Integer argument
		// matches only an Integer parameter and not int, and a subclass argument does not match a
		// parameter of its supertype. The paramTypes overloads handle those cases.
		Method method = null;
		Class[] paramTypes = null;
		// When params is null, paramTypes stays null, and getDeclaredMethod treats that as a
		// lookup with no arguments.
		if (params != null) {
			paramTypes = new Class[params.length];
			for (int i = 0; i < params.length; i++) {
				Object obj = params[i];
				paramTypes[i] = obj.getClass();
			}
		}

		method = clazz.getDeclaredMethod(methodName, paramTypes);
		method.setAccessible(true);
		return PrivacyApi.invoke(method, target, params);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object invoke(String className, Object target, String methodName, Class[] paramTypes,
			Object... params) throws Exception {
		Class clazz = Class.forName(className);
		return invoke(clazz, target, methodName, paramTypes, params);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object invoke(Class clazz, Object target, String methodName, Class[] paramTypes, Object... params)
			throws Exception {
		// paramTypes must match the declared signature exactly, because getDeclaredMethod does no
		// widening or boxing.
		Method method = clazz.getDeclaredMethod(methodName, paramTypes);
		method.setAccessible(true);
		return PrivacyApi.invoke(method, target, params);
	}

	@SuppressWarnings({ "unchecked" })
	public static Object invokeNoException(String className, Object target, String methodName, Class[] paramTypes,
			Object... params) {
		try {
			Class clazz = Class.forName(className);
			return invokeNoException(clazz, target, methodName, paramTypes, params);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object invokeNoException(Class clazz, Object target, String methodName, Class[] paramTypes,
			Object... params) {
		try {
			return invoke(clazz, target, methodName, paramTypes, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
