/*
 * Holds one private int that only the second constructor sets, from its v argument.
 */
package unnamed;

public class ValueHolder2 {

    private int value;

    public ValueHolder2() {
    }

    public ValueHolder2(ValueHolder2 other, int v, double s) {
        value = v;
    }
}
