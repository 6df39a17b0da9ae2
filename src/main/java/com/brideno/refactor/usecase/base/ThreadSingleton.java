/*
 * Holds one shared pair of a post-execution thread and a thread executor, which callers fetch
 * through getInstance instead of building their own.
 */
package com.brideno.refactor.usecase.base;

public class ThreadSingleton {

    private static ThreadSingleton instance;

    private PostExecutionThread postExecutionThread;
    private ThreadExecutor threadExecutor;

    private ThreadSingleton(PostExecutionThread postExecutionThread, ThreadExecutor threadExecutor) {
        this.postExecutionThread = postExecutionThread;
        this.threadExecutor = threadExecutor;
    }

    /**
     * The first call builds the instance with a UIThread and a JobExecutor. Later calls return
     * that same object, so both getters keep yielding the same two objects.
     */
    public static ThreadSingleton getInstance(){
        if (instance == null){
            instance = new ThreadSingleton(new UIThread(), new JobExecutor());
        }
        return instance;
    }

    public PostExecutionThread getPostExecutionThread() {
        return postExecutionThread;
    }

    public ThreadExecutor getThreadExecutor() {
        return threadExecutor;
    }
}
