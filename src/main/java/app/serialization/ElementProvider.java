package app.serialization;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KType;

public final class ElementProvider implements Function0 {

    public final int kind;
    public final List sources;

    public ElementProvider(int kind, List list) {
        this.kind = kind;
        this.sources = list;
    }

    @Override
    public final Object invoke() {
        // Both kinds return the first source's getClassifier(). An empty sources list makes get(0) throw.
        switch (kind) {
            case 0:
                return ((KType) this.sources.get(0)).getClassifier();
            default:
                return ((KType) this.sources.get(0)).getClassifier();
        }
    }
}
