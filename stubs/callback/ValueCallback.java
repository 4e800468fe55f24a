// Stand-in: a library's callback type under another name; app.listeners.CallbackDispatcher
// names it and calls none of its members.
package callback;

public interface ValueCallback {
}
