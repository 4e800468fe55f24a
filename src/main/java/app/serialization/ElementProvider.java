package app.serialization;

import java.util.List;

public final class ElementProvider implements j3.a_2 {

    public final int kind;
    public final List sources;

    public ElementProvider(int kind, List list) {
        this.kind = kind;
        this.sources = list;
    }

    @Override
    public final Object invoke() {
        // Both kinds return the first source's d(). An empty sources list makes get(0) throw.
        switch (kind) {
            case 0:
                return ((p3.l_2) this.sources.get(0)).d();
            default:
                return ((p3.l_2) this.sources.get(0)).d();
        }
    }
}
