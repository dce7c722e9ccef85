package unnamed;

/**
 * Packs the list update as a Runnable. The list is set before the change listener is registered,
 * and the info text is refreshed last.
 */
final class ShowResultTask
  implements Runnable
{
  private final ListModel item;
  private final SystemInfoScreen listener;
  private final SystemInfoScreen owner;
  
  ShowResultTask(SystemInfoScreen owner, ListModel item, SystemInfoScreen listener)
  {
    this.owner = owner;
    this.item = item;
    this.listener = listener;
  }
  
  public final void run()
  {
    this.owner.contentList.setItemList(this.item);
    this.owner.contentList.addChangeListener(this.listener);
    this.owner.refreshInfoText();
  }
}
