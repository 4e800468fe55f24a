// Stand-in: support.RuntimeHelpers is the decompiled name of Kotlin runtime helpers.
// compareValues is kotlin.comparisons.compareValues.
package support;

public final class RuntimeHelpers {
    public static int compareValues(Comparable a, Comparable b) {
        return kotlin.comparisons.ComparisonsKt.compareValues(a, b);
    }
}
