// Stand-in for the Firebase Storage SDK: a download from the firebase.data folder, run on the main
// thread. It is a play-services Task that forwards to a TaskCompletionSource's task.
package com.google.firebase.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public abstract class StorageTask<R> extends Task<R> {

    private final CancellationTokenSource cancellation = new CancellationTokenSource();
    private final TaskCompletionSource<R> source =
            new TaskCompletionSource<>(cancellation.getToken());
    private final Task<R> task = source.getTask();

    /** Runs the work on the main thread, unless cancelled first. */
    StorageTask(Callable<R> work) {
        // This stub runs the work on the main thread, whereas the Firebase SDK does its transfers
        // off the main thread and by default only delivers listener calls there.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancellation.getToken().isCancellationRequested()) return;
            try {
                source.trySetResult(work.call());
            } catch (Exception e) {
                source.trySetException(e);
            }
        });
    }

    public boolean isInProgress() {
        return !task.isComplete();
    }

    /** Cancels the task if it has not run yet. */
    public boolean cancel() {
        // Here cancelling works only before the posted work starts, while the Firebase SDK can
        // also stop a transfer that is already running.
        if (!isInProgress() || cancellation.getToken().isCancellationRequested()) return false;
        cancellation.cancel();
        return true;
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return task.isCanceled();
    }

    @Override
    public R getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> R getResult(Class<X> type) throws X {
        return task.getResult(type);
    }

    @Override
    public Exception getException() {
        return task.getException();
    }

    @Override
    public StorageTask<R> addOnSuccessListener(OnSuccessListener<? super R> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnSuccessListener(Executor executor,
            OnSuccessListener<? super R> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnSuccessListener(Activity activity,
            OnSuccessListener<? super R> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnFailureListener(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnFailureListener(Activity activity, OnFailureListener listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnCompleteListener(OnCompleteListener<R> listener) {
        task.addOnCompleteListener(t -> listener.onComplete(this));
        return this;
    }
}
