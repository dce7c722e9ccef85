package unnamed;

import java.util.Vector;

/**
 * This class declares the ObjectList type as a Java Vector.
 */
public final class ObjectList extends Vector {

}
