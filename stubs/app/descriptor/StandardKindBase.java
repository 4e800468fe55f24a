// Stand-in: the base of app.descriptor.StandardKind and the other kinds there, kotlinx.serialization SerialKinds under
// another name. Only the constructor is called.
package app.descriptor;

public abstract class StandardKindBase {
    public final int id;

    public StandardKindBase(int id) {
        this.id = id;
    }
}
