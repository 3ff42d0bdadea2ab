package services;

import java.util.concurrent.Executor;

/**
 * Stand-in for the consent SDK's background executor: each task runs on a new daemon thread.
 */
public final class TaskRunner implements Executor
{
	@Override
	public void execute(Runnable task)
	{
		Thread thread = new Thread(task, "consent");
		thread.setDaemon(true);
		thread.start();
	}
}
