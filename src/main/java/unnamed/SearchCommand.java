package unnamed;

/**
 * Sends action code 1 to the owner's controller.
 */
final class SearchCommand
  extends NamedItem
{
  private final SystemInfoScreen owner;
  
  SearchCommand(SystemInfoScreen owner, String name)
  {
    super(name);
    this.owner = owner;
  }
  
  public final void accept(ObjectHolder fam)
  {
    this.owner.controller.handleAction(1);
  }
}
