/*
 * Declares four contextual kind constants. All four pass the same id to the base constructor, so
 * the id alone does not tell them apart.
 */
package app.descriptor;

public final class ContextualKind extends ContextualKindBase {

    public static final ContextualKind CONTEXT_I = new ContextualKind(0x17);
    public static final ContextualKind CONTEXT_J = new ContextualKind(0x17);
    public static final ContextualKind CONTEXT_K = new ContextualKind(0x17);
    public static final ContextualKind CONTEXT_L = new ContextualKind(0x17);

    public ContextualKind(int id) {
        super(id);
    }
}
