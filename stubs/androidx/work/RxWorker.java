// Stand-in for androidx.work.RxWorker of work-rxjava2 2.3 (not served): a ListenableWorker whose work is an Rx Single.
package androidx.work;

import android.content.Context;
import androidx.annotation.NonNull;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs {@link #createWork()} on the worker's background executor and completes the future
 * WorkManager waits on with its result or error. Cancelling the future (WorkManager does so
 * when the work is stopped) disposes the subscription.
 */
public abstract class RxWorker extends ListenableWorker {

    public RxWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    public abstract Single<Result> createWork();

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        SettableFuture<Result> future = SettableFuture.create();
        Disposable disposable = createWork()
                .subscribeOn(Schedulers.from(getBackgroundExecutor()))
                .subscribe(future::set, future::setException);
        future.addListener(() -> {
            if (future.isCancelled()) {
                disposable.dispose();
            }
        }, Runnable::run);
        return future;
    }
}
