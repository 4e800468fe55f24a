/*
 * Declares nine primitive kind constants, PRIMITIVE_I through PRIMITIVE_Q. All nine pass the same
 * id, 0x17, to StandardKindBase, so the id alone does not tell them apart, and code must compare
 * the constants themselves.
 */
package app.descriptor;

public final class PrimitiveKind extends StandardKindBase {

    public static final PrimitiveKind PRIMITIVE_I = new PrimitiveKind(0x17);
    public static final PrimitiveKind PRIMITIVE_J = new PrimitiveKind(0x17);
    public static final PrimitiveKind PRIMITIVE_K = new PrimitiveKind(0x17);
    public static final PrimitiveKind PRIMITIVE_L = new PrimitiveKind(0x17);
    public static final PrimitiveKind PRIMITIVE_M = new PrimitiveKind(0x17);
    public static final PrimitiveKind PRIMITIVE_N = new PrimitiveKind(0x17);
    public static final PrimitiveKind PRIMITIVE_O = new PrimitiveKind(0x17);
    public static final PrimitiveKind PRIMITIVE_P = new PrimitiveKind(0x17);
    public static final PrimitiveKind PRIMITIVE_Q = new PrimitiveKind(0x17);

    public PrimitiveKind(int id) {
        super(id);
    }
}
