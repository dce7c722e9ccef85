/*
 * While the view's request flag is set, accept clears that flag and the status text, then asks the
 * view's controller for action 4.
 */
package unnamed;

final class DirectionCommand extends NamedItem
{
  DirectionCommand(RoutingView routingView, String name)
  {
    super(name);
    this.routingView = routingView;
  }

  public final void accept(ObjectHolder event) {
    if (RoutingView.isRequestEnabled(routingView)) {
      RoutingView.setRequestEnabled(routingView, false);

      RoutingView.getStatusLabel(routingView).setText(" ");

      RoutingView.getController(routingView).handleAction(4);

      System.out.println("get direction");
    }
  }
  private final RoutingView routingView;
}
