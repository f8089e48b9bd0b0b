/*
 * Wraps Java reflection in a small fluent API: into loads a class by name, and the returned
 * HackedClass looks up fields, methods and constructors and makes each one accessible. Field and
 * method lookups walk up the superclass chain, while constructors are searched on the class itself
 * only. Each reflective failure is rethrown as the unchecked HackAssertionException, so callers
 * catch one type instead of several checked ones. A HackedField is bound to an object with on()
 * before get or set is used.
 */
package android.taobao.windvane.hack;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 反射工具：按名称取得类、构造器、方法和字段。
 * 找不到目标或调用失败时抛出{@link HackDeclaration.HackAssertionException}。
 */
public class Hack {

    /**
     * 按类名取得类
     */
    public static HackedClass<Object> into(String className) throws HackDeclaration.HackAssertionException {
        try {
            @SuppressWarnings("unchecked")
            Class<Object> clazz = (Class<Object>) Class.forName(className);
            return new HackedClass<Object>(clazz);
        } catch (ClassNotFoundException e) {
            throw new HackDeclaration.HackAssertionException(e);
        }
    }

    public static abstract class HackDeclaration {

        /**
         * 反射目标不存在或访问失败
         */
        public static class HackAssertionException extends RuntimeException {
            private static final long serialVersionUID = 1L;

            public HackAssertionException(String msg) {
                super(msg);
            }

            public HackAssertionException(Throwable cause) {
                super(cause);
            }
        }
    }

    public static class HackedClass<C> {
        protected Class<C> mClass;

        public HackedClass(Class<C> clazz) {
            mClass = clazz;
        }

        public Class<C> getmClass() {
            return mClass;
        }

        /**
         * 字段（含非public），静态字段也可以取得
         */
        public HackedField<C, Object> field(String name) throws HackDeclaration.HackAssertionException {
            // The nearest declaration up the hierarchy wins, so a private field in a parent class
            // is found when the subclass declares none with that name.
            Field field = findField(mClass, name);
            if (field == null) {
                throw new HackDeclaration.HackAssertionException("field not found: " + mClass.getName() + "." + name);
            }
            field.setAccessible(true);
            return new HackedField<C, Object>(field);
        }

        /**
         * 方法（含非public），在本类及父类中按参数类型查找
         */
        public HackedMethod method(String name, Class<?>... paramTypes) throws HackDeclaration.HackAssertionException {
            Class<?> c = mClass;
            while (c != null) {
                try {
                    // getDeclaredMethod matches parameter types exactly, so a method declared with
                    // a String parameter does not match a lookup for Object.class. The first class
                    // up the chain that declares an exact match wins.
                    Method m = c.getDeclaredMethod(name, paramTypes);
                    m.setAccessible(true);
                    return new HackedMethod(m);
                } catch (NoSuchMethodException e) {
                    c = c.getSuperclass();
                }
            }
            throw new HackDeclaration.HackAssertionException("method not found: " + mClass.getName() + "." + name);
        }

        public HackedConstructor constructor(Class<?>... paramTypes) throws HackDeclaration.HackAssertionException {
            try {
                // Only constructors declared by this exact class are considered.
                Constructor<C> ctor = mClass.getDeclaredConstructor(paramTypes);
                ctor.setAccessible(true);
                return new HackedConstructor(ctor);
            } catch (NoSuchMethodException e) {
                throw new HackDeclaration.HackAssertionException(e);
            }
        }

        private static Field findField(Class<?> c, String name) {
            while (c != null) {
                try {
                    return c.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    c = c.getSuperclass();
                }
            }
            return null;
        }
    }

    public static class HackedField<C, T> {
        private final Field mField;
        private Object mTarget;

        HackedField(Field field) {
            mField = field;
        }

        /**
         * 检查字段类型并返回带类型的字段
         */
        @SuppressWarnings("unchecked")
        public <T2> HackedField<C, T2> ofType(Class<T2> type) throws HackDeclaration.HackAssertionException {
            // Passes when the requested type is the field's type or a supertype of it, or when a
            // primitive is paired with its wrapper. An int field passes ofType(Integer.class)
            // because both sides box to Integer.
            if (!type.isAssignableFrom(mField.getType()) && !boxed(mField.getType()).equals(boxed(type))) {
                throw new HackDeclaration.HackAssertionException("field type mismatch: " + mField + " is not " + type.getName());
            }
            // The cast only changes the generic view. The same instance is returned, and no value
            // is converted.
            return (HackedField<C, T2>) this;
        }

        /**
         * 指定要读写的对象（静态字段传null）
         */
        public HackedField<C, T> on(Object target) {
            // Returns a new wrapper so one HackedField can be bound to several targets without
            // them overwriting each other's mTarget.
            HackedField<C, T> f = new HackedField<C, T>(mField);
            f.mTarget = target;
            return f;
        }

        @SuppressWarnings("unchecked")
        public T get() throws HackDeclaration.HackAssertionException {
            try {
                // Field.get returns primitive fields boxed, so T should be the wrapper type.
                return (T) mField.get(mTarget);
            } catch (IllegalAccessException e) {
                throw new HackDeclaration.HackAssertionException(e);
            } catch (IllegalArgumentException e) {
                throw new HackDeclaration.HackAssertionException(e);
            }
        }

        public void set(Object value) throws HackDeclaration.HackAssertionException {
            try {
                // Field.set unboxes wrappers for primitive fields. A value of the wrong type
                // raises IllegalArgumentException, which surfaces as HackAssertionException.
                mField.set(mTarget, value);
            } catch (IllegalAccessException e) {
                throw new HackDeclaration.HackAssertionException(e);
            } catch (IllegalArgumentException e) {
                throw new HackDeclaration.HackAssertionException(e);
            }
        }

        private static Class<?> boxed(Class<?> c) {
            // Non-primitive classes, and void, are returned unchanged.
            if (!c.isPrimitive()) return c;
            if (c == Integer.TYPE) return Integer.class;
            if (c == Long.TYPE) return Long.class;
            if (c == Boolean.TYPE) return Boolean.class;
            if (c == Float.TYPE) return Float.class;
            if (c == Double.TYPE) return Double.class;
            if (c == Short.TYPE) return Short.class;
            if (c == Byte.TYPE) return Byte.class;
            if (c == Character.TYPE) return Character.class;
            return c;
        }
    }

    public static class HackedMethod {
        private final Method mMethod;

        HackedMethod(Method method) {
            mMethod = method;
        }

        public Method getMethod() {
            return mMethod;
        }

        /**
         * 调用方法（静态方法receiver传null）；被调方法自身抛出的运行时异常原样抛出
         */
        public Object invoke(Object receiver, Object... args) throws HackDeclaration.HackAssertionException {
            // Checked up front so that a missing receiver for an instance method gives a clear
            // message instead of the NullPointerException that Method.invoke would throw.
            if (receiver == null && !Modifier.isStatic(mMethod.getModifiers())) {
                throw new HackDeclaration.HackAssertionException("receiver is null for " + mMethod);
            }
            try {
                return mMethod.invoke(receiver, args);
            } catch (IllegalAccessException e) {
                throw new HackDeclaration.HackAssertionException(e);
            } catch (IllegalArgumentException e) {
                throw new HackDeclaration.HackAssertionException(e);
            } catch (InvocationTargetException e) {
                // Errors from the target are also rethrown unchanged. Only checked exceptions end
                // up wrapped, with the original exception as the cause.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new HackDeclaration.HackAssertionException(cause);
            }
        }
    }

    public static class HackedConstructor {
        private final Constructor<?> mConstructor;

        HackedConstructor(Constructor<?> ctor) {
            mConstructor = ctor;
        }

        public Object getInstance(Object... args) throws HackDeclaration.HackAssertionException {
            try {
                // Any failure is wrapped here, including a runtime exception thrown by the
                // constructor body. HackedMethod.invoke differs: it rethrows such exceptions
                // unchanged.
                return mConstructor.newInstance(args);
            } catch (Exception e) {
                throw new HackDeclaration.HackAssertionException(e);
            }
        }
    }
}
