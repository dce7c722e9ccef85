/*
 * Marker interface adding no members to the framework's Service type.
 */
package unnamed;

import com.drameria.windows.practices.Service;

public abstract interface ResourceService extends Service
{
}
