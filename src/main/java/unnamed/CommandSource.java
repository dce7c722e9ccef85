/*
 * Wraps a Color, building an IndexValue from its value field.
 */
package unnamed;

public final class CommandSource extends AbstractSource {
  private Color source = null;

  public CommandSource(Color source) {
    this.source = source;
    indexValue = new IndexValue(this.source.value);
  }
}
