/*
 * SerializationException for unmatched fields; the index constructor builds messages such as An
 * unknown field for index 7.
 */
package app.serialization;

public class UnknownFieldException extends SerializationException {
    public UnknownFieldException(int index) {
        super("An unknown field for index " + index);
    }

    public UnknownFieldException(String message) {
        super(message);
    }
}
