// Stand-in: a library's result callback under another name (app.listeners.CallbackDispatcher).
package result;

public interface ResultListener {
    void onResult(Object result);
}
