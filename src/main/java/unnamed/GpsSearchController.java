/*
 * Action 1 brings back the shared MainScreenView work item; action 0 and any other code do
 * nothing. The constructor looks up the resource service but keeps nothing.
 */
package unnamed;

import com.drameria.windows.practices.ControllerContext;
import com.drameria.windows.practices.WorkItem;
import com.drameria.windows.practices.WorkItemController;

public final class GpsSearchController
  extends ControllerContext
{
  public GpsSearchController(WorkItem wi)
  {
    this.workItem = wi;

    wi.getService("IResourceService");
  }

  public final void handleAction(int action)
  {
    switch (action)
    {
    case 1:
      WorkItemController mainItem = WorkItem.getSharedState("MainScreenView");
      mainItem.activate();
      break;
    case 0:
    }
  }
}
