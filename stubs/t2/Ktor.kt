// Stand-ins: t2.* stand for ktor's client plugin API as notify.ClientConfigBlock uses it: PluginBuilder =
// ClientPluginBuilder (client, pluginConfig, on(hook, handler), here recorded), PluginHooks = its hook objects.
package t2

import m2.Client

class PluginBuilder(val client: Client, val pluginConfig: Any) {
    val hooks = ArrayList<Pair<Any, Any>>()

    /**
     * Handlers are only stored and never run, while ktor runs them on requests.
     */
    fun on(hook: Any, handler: Any) {
        hooks.add(hook to handler)
    }
}

object PluginHooks {
    val setupRequest: Any = "SetupRequest"
    val send: Any = "Send"
    val requestBody: Any = "TransformRequestBody"
    val responseBody: Any = "TransformResponseBody"
}
