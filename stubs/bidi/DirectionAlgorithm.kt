// Stand-in: bidi.DirectionAlgorithm is androidx.core's TextDirectionHeuristicsCompat.TextDirectionAlgorithm under
// another name (app.json.JsonWriter takes one); only the type is used.
package bidi

interface DirectionAlgorithm
