// Stand-in: app.text.FontCallback is a decompiled name. As a supertype (app.chips.ChipStateCallback) it is Material's
// TextAppearanceFontCallback, which it extends; its static throwOnFailure (PlayFileCoroutine,
// FallbackSpeakCoroutine) is Kotlin's ResultKt.throwOnFailure.
package app.text;

import com.google.android.material.resources.TextAppearanceFontCallback;

public abstract class FontCallback extends TextAppearanceFontCallback {
    public static void throwOnFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }
}
