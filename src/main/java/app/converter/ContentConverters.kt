/*
 * Discovers extension providers once, through the Java service loader.
 */
package app.converter

import io.ktor.serialization.kotlinx.KotlinxSerializationExtensionProvider
import java.util.ServiceLoader

object ContentConverters {

    /**
     * Loaded with the provider interface's own class loader.
     */
    val converters: List<KotlinxSerializationExtensionProvider> =
        KotlinxSerializationExtensionProvider::class.java.let { ServiceLoader.load(it, it.classLoader) }.iterator().asSequence().toList()

}
