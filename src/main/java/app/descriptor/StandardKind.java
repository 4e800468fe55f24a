/*
 * Holds two kind constants, NORMAL and BOLD, both created with the same id, 0x17.
 */
package app.descriptor;

public final class StandardKind extends StandardKindBase {

    public static final StandardKind NORMAL = new StandardKind(0x17);
    public static final StandardKind BOLD = new StandardKind(0x17);

    public StandardKind(int id) {
        super(id);
    }
}
