/*
 * Reflection helpers that load a class by name and look up a field or method declared on that
 * class itself. setAccessible lifts access checks, so private members work too, and the helper
 * then reads the static field or invokes the method. Lookup and call failures reach the caller as
 * checked exceptions.
 */
package com.qihoo360.antilostwatch.manager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {
	public static Object getStaticField(String className, String filedName)
			throws ClassNotFoundException, IllegalAccessException,
			NoSuchFieldException {
		Class clazz = Class.forName(className);
		Field field = clazz.getDeclaredField(filedName);
		field.setAccessible(true);
		// With a null receiver, the field must be static.
		return field.get(null);
	}

	public static Object invokeNoArgMethod(String className, String methodName,
			Object object) throws ClassNotFoundException, IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		Class clazz = Class.forName(className);
		// getDeclaredMethod finds only methods declared on this class, not inherited ones; object
		// may be null when the method is static.
		Method m = clazz.getDeclaredMethod(methodName);
		m.setAccessible(true);
		// An exception thrown by the called method arrives wrapped in InvocationTargetException.
		return m.invoke(object);
	}

	public static Object invokeMethod(String className, String methodName,
			Object object, Class[] parameterTypes, Object[] args)
			throws ClassNotFoundException, IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		Class clazz = Class.forName(className);
		// parameterTypes must match the declared parameter types exactly.
		Method m = clazz.getDeclaredMethod(methodName, parameterTypes);
		m.setAccessible(true);
		return m.invoke(object, args);
	}

	public static Object invokeStaticMethod(String className, String methodName,
			Class[] parameterTypes, Object[] args) throws ClassNotFoundException,
			IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		Class clazz = Class.forName(className);
		Method m = clazz.getDeclaredMethod(methodName, parameterTypes);
		m.setAccessible(true);
		// With a null receiver, only a static method can be called.
		return m.invoke(null, args);
	}

}
