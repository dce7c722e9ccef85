/*
 * Background task that waits one second, then fetches the map service from the context and starts
 * it, ignoring any exception.
 */
package unnamed;

final class DelayedStart implements Runnable
{
	private final AppContext context;

	DelayedStart(AppContext context)
	{
		this.context = context;
	}
	public final void run()
	{

        try
        {
            Thread.sleep(1000);
            ((DigitalMapService)context.getService("IDigitalMapService")).start();
        }
        catch (Exception ex)
        {
        }
	}
}
