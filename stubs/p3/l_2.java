// Stand-in: p3.l_2 is the decompiled name of a type argument (kotlin.reflect.KType) as app.serialization.ElementProvider
// reads it; d() is its classifier. Only d() is called.
package p3;

public interface l_2 {
    Object d();
}
