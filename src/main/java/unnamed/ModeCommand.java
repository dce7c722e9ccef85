/*
 * On every accept, asks the view's controller for action 3.
 */
package unnamed;

final class ModeCommand extends NamedItem
{
  ModeCommand(RoutingView routingView, String name)
  {
    super(name);
    this.routingView = routingView;
  }

  public final void accept(ObjectHolder event)
  {
    RoutingView.getController(routingView).handleAction(3);
  }
  private final RoutingView routingView;
}
