/*
 * Coroutine body that tells the user an update download failed. For each launch, create rebuilds
 * it with the same manager and update info, and invoke runs the body at once with Unit, so showing
 * the toast is its only effect.
 */
package app.assistant;

import android.widget.Toast;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DownloadFailedHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AppUpdateManager updater;
    public final AppUpdateInfo updateInfo;

    public DownloadFailedHandler(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo, Continuation continuation) {
        super(2, continuation);
        this.updater = appUpdateManager;
        this.updateInfo = appUpdateInfo;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        return new DownloadFailedHandler(this.updater, this.updateInfo, continuation);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // The first argument must be a CoroutineScope, or the cast throws.
        DownloadFailedHandler handler = (DownloadFailedHandler) this.create((CoroutineScope) object, (Continuation) object2);
        Unit unit = Unit.INSTANCE;
        handler.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(object);
        AppUpdateManager appUpdateManager = this.updater;
        // Toast.makeText needs a thread with a Looper, so this body must run on one, such as the
        // main thread; LENGTH_LONG keeps the message on screen longer than LENGTH_SHORT.
        Toast makeText = Toast.makeText(appUpdateManager.activity, "Update download failed. Check network connection.", Toast.LENGTH_LONG);
        makeText.show();
        return Unit.INSTANCE;
    }
}
