/*
 * Looks up Throwable's public addSuppressed(Throwable) method by reflection once, when the class
 * is first loaded, and keeps it in a static field.
 */
package app.reflect;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

public abstract class ThrowableSuppression {
    /**
     * Null when Throwable has no public addSuppressed method taking exactly one Throwable
     * parameter.
     */
    public static final Method addSuppressedMethod;

    static {
        Method[] methods = Throwable.class.getMethods();
        Intrinsics.checkNotNull(methods);
        Method getSuppressedMethod = null;
        int length = methods.length;
        Method addSuppressed = null;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            Method candidate = methods[i];
            if (Intrinsics.areEqual(candidate.getName(), "addSuppressed")) {
                Class<?>[] parameterTypes = candidate.getParameterTypes();
                Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                // Only an overload with exactly one parameter of type Throwable matches, and the
                // first match ends the scan.
                if (Intrinsics.areEqual(parameterTypes.length == 1 ? parameterTypes[0] : null, Throwable.class)) {
                    addSuppressed = candidate;
                    break;
                }
            }
            i++;
        }
        addSuppressedMethod = addSuppressed;
        int length2 = methods.length;
        int i2 = 0;
        while (true) {
            if (i2 >= length2) {
                break;
            }
            Method candidate = methods[i2];
            if (Intrinsics.areEqual(candidate.getName(), "getSuppressed")) {
                getSuppressedMethod = candidate;
                break;
            }
            i2++;
        }
    }
}
