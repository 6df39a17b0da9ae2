package com.brideno.refactor.usecase.base;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Delivers results on the Android main thread.
 */
public class UIThread implements PostExecutionThread {

    private final Scheduler scheduler;

    public UIThread() {
        final Handler handler = new Handler(Looper.getMainLooper());
        scheduler = Schedulers.from(handler::post);
    }

    @Override
    public Scheduler getScheduler() {
        return scheduler;
    }
}
