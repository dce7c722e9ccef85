package unnamed;

import java.util.Vector;

/**
 * Dispatches the notice or event object to the array of listener.
 */
public final class EventDispatcher implements Runnable
{
	private Vector listeners;
	private Object pending[];
	private Object pendingArg;

	public EventDispatcher()
	{
	}

	// A queued batch: each call from another thread queues its own copy, so no batch overwrites
	// another.
	private EventDispatcher(Object batch[], Object arg)
	{
		pending = batch;
		pendingArg = arg;
	}

	/**
	 *  Adds a listener.
	 *
	 *@param  l  the listener to add
	 */
	public final synchronized void addListener(Object l)
	{
		if (listeners == null)
		{
			listeners = new Vector();
		}
		listeners.addElement(l);
	}

	/**
	 *  Removes a listener.
	 *
	 *@param  l  the listener to remove
	 */
	public final synchronized void removeListener(Object l)
	{
		if (listeners != null)
		{
			listeners.removeElement(l);
		}
	}

	/**
	 *  Dispatches an event to the registered action listeners.
	 *
	 *@param  e  the event
	 */
	public final void dispatchEvent(ObjectHolder e)
	{
		// Returns with no delivery when nothing is registered. This check runs outside the lock,
		// so the lock is taken only when there is something to copy.
		if (listeners == null || listeners.size() == 0)
		{
			return;
		}

		ActionListener al[];
		// Copy the listeners into an array under the lock so that adding or removing during
		// delivery leaves this pass unchanged. A listener of the wrong type throws
		// ClassCastException here.
		synchronized (this)
		{
			al = new ActionListener[listeners.size()];
			for (int i = 0; i < al.length; i++)
			{
				al[i] = (ActionListener) listeners.elementAt(i);
			}
		}
		// already on the dispatch thread, deliver directly
		if (Config.getInstance().isDispatchThread())
		{
			deliverEvent(al, e);
		}
		else
		{
			// queue for the dispatch thread
			Config.getInstance().invokeLater(new EventDispatcher(al, e));
		}
	}

	/**
	 *  Dispatches a notice to the registered renderers.
	 *
	 *@param  n  the notifying child
	 */
	public final void dispatchNotice(LayoutChild n)
	{
		if (listeners == null || listeners.size() == 0)
		{
			return;
		}
		ElementRenderer l[];
		synchronized (this)
		{
			l = new ElementRenderer[listeners.size()];
			for (int i = 0; i < l.length; i++)
			{
				l[i] = (ElementRenderer) listeners.elementAt(i);
			}
		}

		// already on the dispatch thread, deliver directly
		if (Config.getInstance().isDispatchThread())
		{
			deliverNotice(l, n);
		}
		else
		{
			// queue for the dispatch thread
			Config.getInstance().invokeLater(new EventDispatcher(l, n));
		}
	}

	/**
	 *  Delivers the queued event on the dispatch thread.
	 */
	public final void run()
	{
		// this method can only be called internally
		if (Config.getInstance().isDispatchThread() == false)
		{
			// Queued batches must be delivered on the dispatch thread; a call from any other
			// thread is refused.
			throw new IllegalStateException("This method should not be invoked by external code!");
		}
		if (pending instanceof ActionListener[])
		{
			deliverEvent((ActionListener[]) pending, ((ObjectHolder) pendingArg));
		}
		else
			if (pending instanceof ElementRenderer[])
			{
				deliverNotice((ElementRenderer[]) pending, ((LayoutChild) pendingArg));
			}
			else
				if (pending instanceof ViewListener[])
				{
					// A ViewListener batch expects pendingArg to be an int array holding min at
					// index 0 and max at index 1.
					int range[] = (int[]) pendingArg;
					dispatchRange((ViewListener[]) pending, range[0], range[1]);
				}
	}

	private static void dispatchRange(ViewListener listeners[], int min, int max)
	{
		for (int i = 0; i < listeners.length; i++)
		{
			listeners[i].itemsChanged(min, max);
		}
	}

	private static void deliverEvent(ActionListener al[], ObjectHolder e)
	{
		for (int i = 0; i < al.length; i++)
		{
			al[i].onEvent(e);
		}
	}

	private static void deliverNotice(ElementRenderer l[], LayoutChild n)
	{
		// A focused child gets wrapOverflow and an unfocused one gets relayout, never both.
		if (n.hasFocus())
		{
			for (int i = 0; i < l.length; i++)
			{
				l[i].wrapOverflow(n);
			}
			return;
		}

		for (int i = 0; i < l.length; i++)
		{
			l[i].relayout(n);
		}
	}
}
