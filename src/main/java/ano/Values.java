/*
 * Wraps an annotation instance and offers two views of its members: get reads the real value,
 * while fetch reads through a dynamic proxy that reports non-primitive members still at their
 * declared default as an empty Optional. The constructor builds that proxy once over the
 * annotation's interfaces. isEmpty reflects over the declared members, compares each to its
 * default and caches the answer. Reflection failures are rethrown unchecked.
 */
package ano;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public class Values<T extends Annotation>
{
    private final T delegate;

    private final T value;

    @SuppressWarnings("unchecked")
    public static <T extends Annotation> Values<T> of(T val)
    {
        return new Values<>(val);
    }

    Values(T value)
    {
        this.value = value;
        Class<? extends Annotation> type = value.annotationType();

        // Proxy that reports members left at their default as null (or the default for primitives)
        @SuppressWarnings({"unchecked", "ConstantConditions"})
        T proxy = (T) Proxy.newProxyInstance(value.getClass().getClassLoader(), value.getClass().getInterfaces(), (self, method, arguments) -> {
            Class<?> returnType = method.getReturnType();
            boolean isPrimitive = returnType.isPrimitive();
            boolean isBoolean = returnType == boolean.class;
            if (method.getDeclaringClass().equals(type) && method.getParameterCount() == 0)
            {
                // For example, a String member declared with default "" and left at "" makes fetch
                // return Optional.empty, while an int member left at its default 3 still returns
                // 3.
                Object result = method.invoke(value);
                // A member equal to its declared default, arrays compared by content, yields null,
                // or the default itself for primitive returns.
                return !Objects.deepEquals(method.getDefaultValue(), result) ? result : isPrimitive ? method.getDefaultValue() : null;
            }

            // Methods not declared by the annotation type itself, such as equals, hashCode or
            // toString, answer null, false or zero instead of reaching the real annotation.
            return isPrimitive ? isBoolean ? false : 0 : null;
        });

        this.delegate = proxy;
    }

    /**
     * The function is applied to the proxy, so a defaulted non-primitive member comes back as an
     * empty Optional.
     */
    public <V> Optional<V> fetch(Function<T, V> method)
    {
        return Optional.ofNullable(method.apply(delegate));
    }

    /**
     * The function is applied to the real annotation, so default values come back unchanged.
     */
    public <V> V get(Function<T, V> method)
    {
        return method.apply(value);
    }

    /**
     * Stays null until the first isEmpty call, then holds whether every declared member equals its
     * default.
     */
    private volatile Boolean empty;

    public boolean isEmpty()
    {
        try {
            // Once cached, the reflection and the lock are skipped.
            if (empty == null)
            {
                synchronized (value)
                {
                    Method[] declaredMethods = this.value.annotationType().getDeclaredMethods();

                    for (Method method : declaredMethods)
                    {
                        // Primitive arrays go through the typed Arrays.equals checks; object
                        // arrays fall through to deepEquals, so both are compared by content.
                        if (method.getReturnType().isArray())
                        {
                            Class<?> componentType = method.getReturnType().getComponentType();
                            Object defaultValue = method.getDefaultValue();
                            Object actualValue = method.invoke(value);

                            if ((componentType == boolean.class && !Arrays.equals((boolean[]) defaultValue, (boolean[]) actualValue)) ||
                                (componentType == short.class && !Arrays.equals((short[]) defaultValue, (short[]) actualValue)) ||
                                (componentType == long.class && !Arrays.equals((long[]) defaultValue, (long[]) actualValue)) ||
                                (componentType == int.class && !Arrays.equals((int[]) defaultValue, (int[]) actualValue)) ||
                                (componentType == float.class && !Arrays.equals((float[]) defaultValue, (float[]) actualValue)) ||
                                (componentType == double.class && !Arrays.equals((double[]) defaultValue, (double[]) actualValue)) ||
                                (componentType == char.class && !Arrays.equals((char[]) defaultValue, (char[]) actualValue)) ||
                                (!Objects.deepEquals(defaultValue, actualValue)))
                            {
                                this.empty = false;
                                break;
                            }
                        }
                        else if (!Objects.equals(method.getDefaultValue(), method.invoke(value)))
                        {
                            this.empty = false;
                            break;
                        }
                    }

                    // No member differed, which also covers an annotation type that declares no
                    // members.
                    if (empty == null)
                        this.empty = true;
                }
            }

            return empty;
        } catch (Throwable t) {
            // Checked reflection exceptions leave undeclared; the return after it is never
            // reached.
            sneakyThrow(t);
            return false;
        }
    }

    @Override
    public String toString()
    {
        return value.toString();
    }

    public T getValue()
    {
        return value;
    }

    /**
     * The unchecked cast to the inferred type lets any Throwable be thrown without a throws
     * clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
