// Stand-in: the base of app.descriptor.ContextualKind, kotlinx.serialization's StructureKind (a SerialKind) under
// another name. Only the constructor is called.
package app.descriptor;

public abstract class ContextualKindBase {
    public final int id;

    public ContextualKindBase(int id) {
        this.id = id;
    }
}
