package unnamed;

/**
 * Repaints a form, installs a painter once its canvas is ready, or runs a task in the given mode.
 */
final public class Job implements Runnable
{
	private final static int IDLE = 0, BLOCKING = 1, PROCESSING = 2;
	// blocking, or nonblocking
	private int mode;
	private RuntimeException error;
	private Runnable task;
	// form to repaint
	private Form target;
	private Painter painter;
	private boolean done = false;

	/**
	 *  Constructs a job.
	 *
	 * @param form the form to be repainted
	 * @param painter painter
	 */
	public Job(Form form, final Painter painter)
	{
		this.target = form;
		this.painter = painter;
	}

	/**
	 *  Constructs a job.
	 *
	 * @param task the task to be scheduled
	 * @param mode the execution mode
	 */
	public Job(Runnable task, final int mode)
	{
		this.task = task;
		this.mode = mode;
	}

	/**
	 *  Gets the exception thrown from the task execution.
	 *
	 * @return the exception
	 */
	public final RuntimeException getError()
	{
		return error;
	}

	/**
	 * Sets the state of the job.
	 *
	 * @param b
	 */
	public final void setDone(boolean b)
	{
		done = b;
	}

	/**
	 * Is the job done?
	 *
	 * @return if the task of the job has been run or not
	 */
	public final boolean isDone()
	{
		return done;
	}

	/**
	 *  Implementation of the Runnable interface.
	 */
	public final void run()
	{
		if (this.target != null)
		{
			if (painter == null)
			{
				Config.getInstance().repaint(this.target);
			}
			else
			{
				Dialog c = (Dialog) target;
				// Polls every 40 ms until the canvas is ready; an interruption is ignored and the
				// wait continues.
				while (c.isReady() == false)
				{
					try
					{
						synchronized (Config.LOCK)
						{
							Config.LOCK.wait(40L);
						}
					}
					catch (final InterruptedException e)
					{
					}
				}
				target.getBackground().setPainter(this.painter);
			}
		}
		else
		{
			switch (mode)
			{
				case BLOCKING:
					try
					{
						task.run();
					}
					catch (final RuntimeException t)
					{
						error = t;
					}
					break;
				case PROCESSING:
					// Waits until setDone(true) is called. The 40 ms timeout rechecks even without
					// a notify.
					while (!isDone())
					{
						synchronized (Config.LOCK)
						{
							try
							{
								Config.LOCK.wait(40L);
							}
							catch (final InterruptedException e)
							{
								e.printStackTrace();
							}
						}
					}
					break;
				case IDLE:
					// If the task throws, done is not set and no waiter is woken.
					task.run();
					done = true;
					synchronized (Config.LOCK)
					{
						// notify wakes only one thread waiting on the lock.
						Config.LOCK.notify();
					}
					break;
				default:
					break;
			}
		}
	}
}
