package app.reflect;

import i1.d_2;

import java.lang.reflect.Method;

public abstract class ThrowableSuppression {
    public static final Method addSuppressedMethod;

    static {
        Method[] methods = Throwable.class.getMethods();
        d_2.b(methods);
        Method getSuppressedMethod = null;
        int length = methods.length;
        Method addSuppressed = null;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            Method candidate = methods[i];
            if (d_2.a(candidate.getName(), "addSuppressed")) {
                Class<?>[] parameterTypes = candidate.getParameterTypes();
                d_2.d(parameterTypes, "getParameterTypes(...)");
                // Only an addSuppressed that takes exactly one Throwable matches. If none is
                // found, the field stays null.
                if (d_2.a(parameterTypes.length == 1 ? parameterTypes[0] : null, Throwable.class)) {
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
            // Unlike addSuppressed, this match is by name only, and the first one wins.
            if (d_2.a(candidate.getName(), "getSuppressed")) {
                getSuppressedMethod = candidate;
                break;
            }
            i2++;
        }
    }
}
