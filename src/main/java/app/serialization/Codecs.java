/*
 * Holds four shared Preferences instances built once at class load: two from ErrorCode values 8
 * and 9, and two from TypeArgumentLookup values 0 and 1. The flag N3.m_2.a, read only here, picks
 * the constructor argument each one gets, so changing the flag later does not affect these fields.
 */
package app.serialization;

import app.common.Preferences;
import app.support.ErrorCode;

@SuppressWarnings("rawtypes")
public abstract class Codecs {

    public static final Preferences int32Codec;

    public static final Preferences int64Codec;
    public static final Preferences stringCodec;
    public static final Preferences bytesCodec;
    static {
        ErrorCode int32Code = new ErrorCode(8);
        boolean enabled = N3.m_2.a;
        int32Codec = enabled ? new Preferences(7, int32Code) : new Preferences(9, int32Code);
        ErrorCode int64Code = new ErrorCode(9);
        int64Codec = enabled ? new Preferences(7, int64Code) : new Preferences(9, int64Code);
        TypeArgumentLookup stringLookup = new TypeArgumentLookup(0);
        stringCodec = enabled ? new Preferences(stringLookup, 8) : new Preferences(stringLookup, 10);
        TypeArgumentLookup bytesLookup = new TypeArgumentLookup(1);
        bytesCodec = enabled ? new Preferences(bytesLookup, 8) : new Preferences(bytesLookup, 10);
    }
}
