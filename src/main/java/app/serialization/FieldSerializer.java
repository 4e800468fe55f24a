package app.serialization;

/**
 * A TypeSerializer that can also write a value through an encoder.
 */
public interface FieldSerializer<T> extends TypeSerializer<T> {
    void serialize(M3.d_2 encoder, Object value);
}
