// Stand-in: errors.ErrorCode(7) is one of the kind-switch lambdas named ErrorCode, here a library one
// (app.repository.ScheduleDefaults). Only the constructor is called.
package errors;

public final class ErrorCode {
    public final int kind;

    public ErrorCode(int kind) {
        this.kind = kind;
    }
}
