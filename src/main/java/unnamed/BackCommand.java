package unnamed;

/**
 * Sends action code 0 to the owner's controller.
 */
final class BackCommand
  extends NamedItem
{
  private final SystemInfoScreen owner;
  
  BackCommand(SystemInfoScreen owner, String name)
  {
    super(name);
    this.owner = owner;
  }
  
  public final void accept(ObjectHolder fam)
  {
    this.owner.controller.handleAction(0);
  }
}
