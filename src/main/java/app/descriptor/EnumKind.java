/*
 * Holds the single ENUM kind constant, created with id 0x17.
 */
package app.descriptor;

import app.compat2.CompatDecoder;

public final class EnumKind extends StandardKindBase {

    public static final EnumKind ENUM = new EnumKind(0x17);

    public EnumKind(int id) {
        super(id);
    }
}
