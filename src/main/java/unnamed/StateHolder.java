package unnamed;

/**
 * extra is always created here. The other fields start as null.
 */
public final class StateHolder
{
  public InfoPanel infoPanel = null;
  public String text = null;

  ExtraData extra = null;

  public StateHolder()
  {
    this.extra = new ExtraData();
  }
}
