// Stand-in: builtins.GeneratedDescriptor is kotlinx.serialization's PluginGeneratedSerialDescriptor under another
// name, a descriptor (app.descriptor.ElementDescriptor) that app.compat2.CompatDecoder's element reads take.
package builtins

import app.descriptor.ElementDescriptor

interface GeneratedDescriptor : ElementDescriptor
