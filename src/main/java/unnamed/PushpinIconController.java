package unnamed;

import com.drameria.windows.practices.ControllerContext;
import com.drameria.windows.practices.WorkItem;

public final class PushpinIconController extends ControllerContext
{
	/**
	 * Index 0 is raised if no index was set.
	 */
	private int selectedIndex = 0;

	public PushpinIconController(WorkItem item)
	{
		super();
		this.workItem = item;
	}

	/**
	 *  Responds to selection events.
	 *
	 * @param type the command type
	 */
	public final void onCommand(final int type)
	{
		switch (type)
		{
			// Type 0 raises the symbol event and then falls through to reload the text. Type 1
			// only reloads, and other types are ignored.
			case 0:
				workItem.raiseEvent(PushpinLayer.PUSHPIN_SYMBOL_EVENT, new Integer(selectedIndex), null);
				// falls through
			case 1:
				WorkItem.getSharedState("PushpinPropertyView").show();
				break;
			default:
				break;
		}
	}

	/**
	 *  Sets the selectedIndex attribute of the PushpinIconController object
	 *
	 * @param index  The new selectedIndex value
	 */
	public final void setSelectedIndex(int index)
	{
		selectedIndex = index;
	}

}
