/*
 * Base task holding one callback that does the work; subclasses decide in execute how and where it
 * runs. A later registerCallback replaces the earlier one.
 */
package com.torvivex.client.task;

/**
 * 后台任务, 具体工作由注册的回调完成
 * @param <P> 参数类型
 * @param <Pr> 进度类型
 * @param <R> 结果类型
 */
public abstract class UserTask<P, Pr, R> {

	public interface TaskCallback<P, Pr, R> {
		R call(UserTask<P, Pr, R> task, P[] params) throws Exception;
	}

	protected TaskCallback<P, Pr, R> mCallback;

	public void registerCallback(TaskCallback<P, Pr, R> callback) {
		mCallback = callback;
	}

	public abstract void execute(P[] params);
}
