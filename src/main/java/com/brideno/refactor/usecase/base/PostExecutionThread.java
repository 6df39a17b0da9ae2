package com.brideno.refactor.usecase.base;

import io.reactivex.Scheduler;

/**
 * Thread on which the use case results are delivered.
 */
public interface PostExecutionThread {
    Scheduler getScheduler();
}
