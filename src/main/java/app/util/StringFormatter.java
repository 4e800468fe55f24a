/*
 * Stateless static helpers; the private constructor keeps the class from being instantiated.
 */
package app.util;

/** Small shared steps: one step of a hashCode, a concatenation. */
public final class StringFormatter {
    private StringFormatter() {
    }

    /** One step of a data class's hashCode: (hash + value) * multiplier. */
    public static int combineHash(int hash, int value, int multiplier) {
        return (hash + value) * multiplier;
    }

    public static String concat(String first, String second) {
        // Java concatenation turns a null argument into the text "null".
        return first + second;
    }
}
