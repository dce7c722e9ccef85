/*
 * Base for map layers that owns an offscreen image of the requested size, plus the getInfo result
 * of that image. It forwards map requests and listener registrations.
 */
package unnamed;

/**
 * Every request and listener call goes through one ServiceClient. mapType is sent along with the
 * directions, place and info messages; lookupIpAddress sends the message alone.
 */
public abstract class LoggingBase
  extends CompositeLayer
{
  /**
   * Protected so subclasses can set it; it stays 0 until then.
   */
  protected int mapType;
  protected Canvas2 screen2 = null;
  protected GraphicsWrapper form = null;
  
  private ServiceClientBase sink = new ServiceClient();
  
  public final void requestDirections(String message)
  {
    this.sink.sendDirections(this.mapType, message);
  }
  
  public final void setGeocodeCallback(GeocodeCallback callback)
  {
    this.sink.setPlaceListener(callback);
  }
  
  public final void setAddressListener(MapScreenController listener)
  {
    this.sink.setInfoListener(listener);
  }
  
  public final void setInfoPanel(InfoPanel client)
  {
    this.sink.setSession(client);
  }
  
  public final void setRouteCallback(RoutePlanController route)
  {
    this.sink.setDirectionsListener(route);
  }
  
  public final void lookupIpAddress(String message)
  {
    this.sink.lookupIpAddress(message);
  }
  
  public final void geocode(String message)
  {
    this.sink.sendPlace(this.mapType, message);
  }
  
  public final void reverseGeocode(String message)
  {
    this.sink.sendInfo(this.mapType, message);
  }
  
  /**
   * The licence is checked only after the image is created. A failing check throws
   * LicenceException, so no instance is returned.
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
