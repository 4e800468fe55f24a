/*
 * An abstract base that passes its id straight to CompatDecoder and adds nothing else.
 */
package app.descriptor;

import app.compat2.CompatDecoder;

public abstract class KindBase extends CompatDecoder {

    public KindBase(int id) {
        super(id);
    }
}
