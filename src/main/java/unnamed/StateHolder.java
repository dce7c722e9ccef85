package unnamed;

/**
 * lookupHandler is always created here. The other fields start as null.
 */
public final class StateHolder
{
  public InfoPanel infoPanel = null;
  public String text = null;

  IpLookupHandler lookupHandler = null;

  public StateHolder()
  {
    this.lookupHandler = new IpLookupHandler();
  }
}
