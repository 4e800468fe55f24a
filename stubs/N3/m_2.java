// Stand-in: N3.m_2.a is a kotlinx.serialization platform flag that app.serialization.Codecs reads once.
package N3;

public final class m_2 {
    public static boolean a = false;
}
