// Stand-in: app.serialization.TypeSerializer stands for kotlinx.serialization's DeserializationStrategy,
// the supertype of app.serialization.FieldSerializer (KSerializer): its descriptor and deserialize, as
// app.compat2.CompatDecoder calls them. Only those members.
package app.serialization;

public interface TypeSerializer<T> {
    app.descriptor.ElementDescriptor getDescriptor();

    T deserialize(encoding.Decoder decoder);
}
