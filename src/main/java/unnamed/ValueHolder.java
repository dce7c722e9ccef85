/*
 * Provider that returns the GeocodeResult stored in its public field, or null if unset.
 */
package unnamed;

import com.drameria.windows.practices.ValueProvider;

final class ValueHolder implements ValueProvider {

  /** * Value to provide. */
  public GeocodeResult value = null;

  //---------------------------------------------------------------------------
  /**
   * Provide value.
   */
  public final Object provide() {
    return value;
  }
}
