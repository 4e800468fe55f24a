// Stand-in: notify.APIControllerKt (unqualified in notify.ClientConfigBlock) is Firebase AI's internal JSON-settings block; a(settings)
// is that block, which this stand-in leaves as it is.
package notify

import O3.SerializerSettings

object APIControllerKt {
    fun a(settings: SerializerSettings) {
    }
}
