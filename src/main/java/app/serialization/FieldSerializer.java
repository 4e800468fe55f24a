/*
 * Extends TypeSerializer with a serialize method that takes an Encoder and the value to write.
 */
package app.serialization;

public interface FieldSerializer<T> extends TypeSerializer<T> {
    void serialize(encoding.Encoder encoder, Object value);
}
