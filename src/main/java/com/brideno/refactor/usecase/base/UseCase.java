package com.brideno.refactor.usecase.base;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Builds an {@link Observable} on the job executor and delivers its results on the UI thread.
 */
public abstract class UseCase<T, Params> {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public abstract Observable<T> buildUseCaseObservable(Params params);

    public void execute(DisposableObserver<T> observer, Params params) {
        ThreadSingleton threads = ThreadSingleton.getInstance();
        disposables.add(buildUseCaseObservable(params)
                .subscribeOn(Schedulers.from(threads.getThreadExecutor()))
                .observeOn(threads.getPostExecutionThread().getScheduler())
                .subscribeWith(observer));
    }

    public void dispose() {
        disposables.clear();
    }
}
