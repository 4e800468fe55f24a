// Stand-in: descriptors.ClassDescriptor is kotlinx.serialization's ContextDescriptor under another name: a
// descriptor (app.descriptor.ElementDescriptor) with its class, as app.compat2.CompatDecoder.findClassOf reads it.
package descriptors

import app.descriptor.ElementDescriptor
import kotlin.reflect.KClass

interface ClassDescriptor : ElementDescriptor {
    val kClass: KClass<*>
}
