/*
 * Adds a cache key name to the base use case and derives a temporary key from it, so "Videos"
 * gives "Videos-temp".
 */
package com.brideno.refactor.usecase.request;

import com.brideno.refactor.usecase.base.UseCase;

public abstract class RequestUseCase<T, Params> extends UseCase<T, String> {

    protected String getNameCacheKeyTemp(){
        return String.format("%s-%s", getNameCacheKey() , "temp");
    }

    protected abstract String getNameCacheKey();
}
