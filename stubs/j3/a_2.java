// Stand-in: j3.a_2 is the decompiled name of kotlin.jvm.functions.Function0; it extends the real interface.
package j3;

public interface a_2 extends kotlin.jvm.functions.Function0<Object> {
}
