// Stand-in: the base of app.descriptor.StandardKind, kotlinx.serialization's PolymorphicKind (a SerialKind) under a
// decompiled name. Only the constructor is called.
package app.descriptor;

public abstract class StandardKindBase {
    public final int id;

    public StandardKindBase(int id) {
        this.id = id;
    }
}
