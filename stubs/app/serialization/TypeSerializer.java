// Stand-in: app.serialization.TypeSerializer is the decompiled name of kotlinx.serialization's DeserializationStrategy,
// the supertype of app.serialization.FieldSerializer (KSerializer). No members are called.
package app.serialization;

public interface TypeSerializer<T> {
}
