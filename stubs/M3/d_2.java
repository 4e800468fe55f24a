// Stand-in: M3.d_2 is the decompiled name of kotlinx.serialization's Encoder as app.serialization.FieldSerializer
// takes it. No members are called.
package M3;

public interface d_2 {
}
