/*
 * Describes a type by its serial name, nullability, kind and child elements. Each child is reached
 * by an index, which getElementIndex maps from the element's name.
 */
package app.descriptor;

import app.compat2.CompatDecoder;

import java.util.List;

public interface ElementDescriptor {
    String getSerialName();

    boolean isNullable();

    int getElementIndex(String name);

    int getElementsCount();

    String getElementName(int index);

    List getElementAnnotations(int index);

    List getAnnotations();

    CompatDecoder getKind();

    ElementDescriptor getElementDescriptor(int index);

    boolean isElementOptional(int index);

    boolean isInline();
}
