package unnamed;

/**
 * Every log and listener call goes through one ServiceClient. screenId is sent along with the
 * alert, place and info messages; logInfo sends the message alone.
 */
public abstract class LoggingBase
  extends CompositeLayer
{
  protected int screenId;
  protected Canvas2 screen2 = null;
  protected GraphicsWrapper form = null;
  
  private ServiceClientBase sink = new ServiceClient();
  
  public final void logWithId(String message)
  {
    this.sink.sendAlert(this.screenId, message);
  }
  
  public final void addPrinter(GeocodeCallback callback)
  {
    this.sink.setPlaceListener(callback);
  }
  
  public final void addReader(MapScreenController listener)
  {
    this.sink.setInfoListener(listener);
  }
  
  public final void addTracer(InfoPanel client)
  {
    this.sink.setSession(client);
  }
  
  public final void addSink(RoutePlanController route)
  {
    this.sink.setAlertListener(route);
  }
  
  public final void logInfo(String message)
  {
    this.sink.lookupIpAddress(message);
  }
  
  public final void logWarning(String message)
  {
    this.sink.sendPlace(this.screenId, message);
  }
  
  public final void logError(String message)
  {
    this.sink.sendInfo(this.screenId, message);
  }
  
  /**
   * The licence check runs only after the canvas and its graphics are created, so a
   * LicenceException ends construction after that work is done.
   */
  protected LoggingBase(int width, int height)
    throws LicenceException
  {
    super(width, height);
    this.screen2 = platform.createImage(width, height);
    this.form = this.screen2.getInfo();
    DigitalMapLicence.verifyLicence();
  }
}
