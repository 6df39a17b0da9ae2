package com.brideno.refactor.usecase.base;

import java.util.concurrent.Executor;

/**
 * Executor on which the use cases build and run their work.
 */
public interface ThreadExecutor extends Executor {
}
