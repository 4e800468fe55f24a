/*
 * Both kinds compare the same way, casting each argument to a Pair whose second element is a
 * Double.
 */
package app.assistant;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

// Orders pairs by their second value.
public final class ValueComparator implements Comparator {
    public final int kind;

    public ValueComparator(int n) {
        this.kind = n;
    }

    @Override
    public final int compare(Object object, Object object2) {
        switch (this.kind) {
            default: {
                // compareValues puts null before any number, so (a, null) sorts ahead of (b, 0.5).
                return ComparisonsKt.compareValues((Double) ((Pair) object).getSecond(), (Double) ((Pair) object2).getSecond());
            }
            case 0: {
                return ComparisonsKt.compareValues((Double) ((Pair) object).getSecond(), (Double) ((Pair) object2).getSecond());
            }
        }
    }
}
