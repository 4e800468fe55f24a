// Stand-in: support.CommonUtils as app.compat2.CompatDecoder uses it: androidx.core's TypefaceCompatUtil temp file and
// copy, ktor's string-values builder (appendAll, values), and kotlinx.serialization's serializer lookup by type, which
// finds none here (this app registers no serializers). Only those members.
package support

import android.content.Context
import android.content.res.Resources
import androidx.core.graphics.TypefaceCompatUtil
import app.serialization.FieldSerializer
import java.io.File
import kotlin.reflect.KType
import modules.ContextHolder

object CommonUtils {
    @JvmStatic
    fun getTempFile(context: Context): File? = TypefaceCompatUtil.getTempFile(context)

    @JvmStatic
    fun copyToFile(file: File, resources: Resources, id: Int): Boolean = TypefaceCompatUtil.copyToFile(file, resources, id)

    @JvmStatic
    fun newValuesBuilder(): ValuesBuilder = ValuesBuilder()

    @JvmStatic
    fun serializerByType(holder: ContextHolder, type: KType, failOnMissing: Boolean): FieldSerializer<*>? = null

    class ValuesBuilder {
        val values = LinkedHashMap<String, List<String>>()

        fun appendAll(name: String, values: List<String>) {
            this.values[name] = this.values[name].orEmpty() + values
        }
    }
}
