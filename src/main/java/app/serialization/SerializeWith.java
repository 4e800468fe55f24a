/*
 * Annotation kept at runtime so reflection can read the serializer class it names; with defaults
 * to FieldSerializer.class.
 */
package app.serialization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SerializeWith {
    Class with() default FieldSerializer.class;
}
