/*
 * Holds the single OBJECT kind constant, created through StandardKindBase with id 0x17.
 */
package app.descriptor;

import app.compat2.CompatDecoder;

public final class ObjectKind extends StandardKindBase {

    public static final ObjectKind OBJECT = new ObjectKind(0x17);

    public ObjectKind(int id) {
        super(id);
    }
}
