/*
 * Event argument that carries one point to event handlers.
 */
package unnamed;

import com.drameria.windows.practices.EventArgs;

public final class LocationHolder implements EventArgs 
{
	public Point2 location; 
}
