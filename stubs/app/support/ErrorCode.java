// Stand-in: app.support.ErrorCode(8/9) is one of the kind-switch lambdas named ErrorCode, here a library one
// (app.serialization.Codecs). Only the constructor is called.
package app.support;

public final class ErrorCode {
    public final int kind;

    public ErrorCode(int kind) {
        this.kind = kind;
    }
}
