package unnamed;

/**
 * <p>Abstract Layout class.</p>
 *
 */
public abstract class Layout {
	
	/**
	 * <p>layoutChildren.</p>
	 *
	 * @param panel a {@link unnamed.BorderPanel} object.
	 */
	public abstract void layoutChildren(BorderPanel panel);
	/**
	 * <p>computeSize.</p>
	 *
	 * @param panel a {@link unnamed.BorderPanel} object.
	 * @return a {@link unnamed.Dimension} object.
	 */
	public abstract Dimension computeSize(BorderPanel panel);
	
	/**
	 * <p>addChild.</p>
	 *
	 * @param args a {@link java.lang.Object} object.
	 * @param child a {@link unnamed.LayoutChild} object.
	 * @param panel a {@link unnamed.BorderPanel} object.
	 */
	public void addChild(Object args, LayoutChild child, BorderPanel panel) {
		// Layouts that take constraints must override this. The default rejects every call.
		throw new IllegalStateException("Layout doesn't support adding with arguments: " + getClass().getName());
	}

	/**
	 * <p>removeChild.</p>
	 *
	 * @param child a {@link unnamed.LayoutChild} object.
	 */
	public void removeChild(LayoutChild child) {
	}

	/**
	 * <p>getConstraint.</p>
	 *
	 * @param child a {@link unnamed.LayoutChild} object.
	 * @return a {@link java.lang.Object} object.
	 */
	public Object getConstraint(LayoutChild child) {
		// By default there are no constraints, so null is returned for every child.
		return null;
	}

	/**
	 * <p>isFlexible.</p>
	 *
	 * @return a boolean.
	 */
	public boolean isFlexible() {
		// The default is false. ScaledLayout overrides it to return true.
		return false;
	}
}
