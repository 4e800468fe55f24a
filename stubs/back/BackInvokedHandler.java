// Stand-in: the name (in app.assistant.ApiCompatKt) for android.window.OnBackInvokedCallback, the callback
// androidx.activity registers on API 33. Only the type is used.
package back;

public interface BackInvokedHandler extends android.window.OnBackInvokedCallback {
}
