/*
 * Coroutine body that runs once an update file has been downloaded. For each launch, create copies
 * the captured info, manager and file into a fresh instance. invoke then runs that instance's body
 * straight through, because the body has no suspension point.
 */
package app.assistant;

import java.io.File;

import app.map.UpdateDownloadedCallback;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Notifies the download callback, then hands the file to the installer.
public final class DownloadCompletionHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AppUpdateManager updater;
    public final File file;
    public final AppUpdateInfo updateInfo;

    public DownloadCompletionHandler(AppUpdateInfo appUpdateInfo, AppUpdateManager appUpdateManager, Continuation continuation, File file) {
        // Arity 2 matches the scope and continuation arguments of Function2.
        super(2, continuation);
        this.updater = appUpdateManager;
        this.file = file;
        this.updateInfo = appUpdateInfo;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        return new DownloadCompletionHandler(this.updateInfo, this.updater, continuation, this.file);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        DownloadCompletionHandler handler = (DownloadCompletionHandler) this.create((CoroutineScope) object, (Continuation) object2);
        Unit unit = Unit.INSTANCE;
        handler.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failed Result, before any work is done.
        ResultKt.throwOnFailure(object);
        AppUpdateManager appUpdateManager = this.updater;
        // Read when the body runs; a null callback only skips the notice.
        UpdateDownloadedCallback callback = appUpdateManager.downloadedCallback;
        if (callback != null) {
            callback.invoke(this.file, this.updateInfo);
        }
        // Installation starts after the callback returns, and it runs whether or not a callback
        // was set.
        appUpdateManager.installApk(this.file);
        return Unit.INSTANCE;
    }
}
