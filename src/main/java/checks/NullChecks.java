/*
 * Null-check helpers that throw NullPointerException with a readable message. The helper frames
 * are removed from the stack trace, so the trace starts at the code that passed the null.
 */
package checks;

import java.util.Arrays;

public class NullChecks {
    private NullChecks() {
    }

    public static boolean areEqual(Object obj, Object obj2) {
        return obj == null ? obj2 == null : obj.equals(obj2);
    }


    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw fixStackTrace(new NullPointerException(name + " must not be null"));
        }
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            throwParameterNullException(paramName);
        }
    }

    private static String parameterNullMessage(String str) {
        // Index 4 is taken to be the method that called checkNotNullParameter, three helper calls
        // up from here, so the message can name the method whose parameter was null.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        return "Parameter specified as non-null is null: method " + stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + ", parameter " + str;
    }

    private static <T extends Throwable> T fixStackTrace(T t) {
        return trimStackTrace(t, NullChecks.class.getName());
    }

    /**
     * Keeps only the frames below the last one whose class is str. With frames [NullChecks,
     * NullChecks, Caller, Main], i ends at 1 and the result is [Caller, Main]; with no match, i
     * stays -1 and the whole trace is kept.
     */
    static <T extends Throwable> T trimStackTrace(T t, String str) {
        StackTraceElement[] stackTrace = t.getStackTrace();
        int length = stackTrace.length;
        int i = -1;
        for (int i2 = 0; i2 < length; i2++) {
            if (str.equals(stackTrace[i2].getClassName())) {
                i = i2;
            }
        }
        t.setStackTrace(Arrays.copyOfRange(stackTrace, i + 1, length));
        return t;
    }

    private static void throwParameterNullException(String str) {
        throw fixStackTrace(new NullPointerException(parameterNullMessage(str)));
    }
}
