package app.serialization;

public class UnknownFieldException extends SerializationException {
    public UnknownFieldException(int index) {
        // The message combines the field index with the prefix text.
        super(com.google.android.gms.internal.wearable.a_2.d(index, "An unknown field for index "));
    }

    public UnknownFieldException(String message) {
        super(message);
    }
}
