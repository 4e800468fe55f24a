// Stand-in: a library's result callback under its decompiled name (app.listeners.CallbackDispatcher).
package result;

public interface ResultListener {
    void onResult(Object result);
}
