/*
 * Stand-in for the ignition library's IgnitedAsyncTask, which no registry serves: a small working
 * replacement on android.os.AsyncTask with the members this app calls. run() is the background
 * work; its result goes to onCompleted, an exception from it to onError, both with the connected
 * context.
 */
package com.github.ignition.core.tasks;

import android.content.Context;
import android.os.AsyncTask;

public abstract class IgnitedAsyncTask<ContextT extends Context, ParameterT, ProgressT, ReturnT> extends
		AsyncTask<ParameterT, ProgressT, ReturnT>
{
	private ContextT context;
	private Exception error;

	public void connect(ContextT context)
	{
		this.context = context;
	}

	public ContextT getContext()
	{
		return context;
	}

	public boolean isRunning()
	{
		return getStatus() == Status.RUNNING;
	}

	protected abstract ReturnT run(ParameterT... params) throws Exception;

	@Override
	protected final ReturnT doInBackground(ParameterT... params)
	{
		try
		{
			return run(params);
		}
		catch (Exception e)
		{
			error = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(ReturnT result)
	{
		if (error != null)
		{
			onError(context, error);
		}
		else
		{
			onCompleted(context, result);
		}
	}

	@Override
	protected void onProgressUpdate(ProgressT... values)
	{
		onProgress(context, values);
	}

	protected void onCompleted(ContextT context, ReturnT result)
	{
	}

	protected void onError(ContextT context, Exception error)
	{
	}

	protected void onProgress(ContextT context, ProgressT... values)
	{
	}
}
