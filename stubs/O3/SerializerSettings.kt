// Stand-in: O3.SerializerSettings stands for kotlinx.serialization's JsonBuilder as notify.ClientConfigBlock kind 0
// passes it on; only the type is used.
package O3

class SerializerSettings
