package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>ListModel class.</p>
 *
 */
public final class ListModel {

	private Vector items;
	private Vector itemListeners;
	private Vector changeListeners;
	private int selectedIndex;
	
	/**
	 * <p>Constructor for ListModel.</p>
	 */
	public ListModel() {
		this.itemListeners = new Vector();
		this.changeListeners = new Vector();
		// The selection starts at 0 even when the list is empty.
		this.selectedIndex = 0;
		this.items = new Vector();
	}
	
	/**
	 * <p>Constructor for ListModel.</p>
	 *
	 * @param items a {@link java.util.Vector} object.
	 */
	public ListModel(Vector items) {
		this.itemListeners = new Vector();
		this.changeListeners = new Vector();
		this.selectedIndex = 0;
		// The given Vector is kept by reference, so later changes made to it outside show up here.
		this.items = items;
	}
	
	/**
	 * <p>Constructor for ListModel.</p>
	 *
	 * @param objects an array of {@link java.lang.Object} objects.
	 */
	public ListModel(Object[] objects) {
		this.itemListeners = new Vector();
		this.changeListeners = new Vector();
		this.selectedIndex = 0;
		this.items = toVector(objects);
	}
	
	/**
	 * <p>getItem.</p>
	 *
	 * @param index a int.
	 * @return a {@link java.lang.Object} object.
	 */
	public final Object getItem(int index) {
		// An out-of-range index returns null rather than throwing. A stored null element also
		// returns null.
		return index >= this.items.size() || index < 0 ? null : this.items.elementAt(index);
	}

	/**
	 * <p>getSelectedIndex.</p>
	 *
	 * @return a int.
	 */
	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * <p>addItem.</p>
	 *
	 * @param item a {@link java.lang.Object} object.
	 */
	public final void addItem(Object item) {
		this.items.addElement(item);
		// Listeners get the range (1, new size) after the append.
		notifyChanged(1, this.items.size());
	}

	/**
	 * <p>clear.</p>
	 */
	public final void clear() {
		// Removes from the front one element at a time and sends (0, 0) for each removal. An empty
		// list sends nothing.
		while (this.items.size() > 0) {
			this.items.removeElementAt(0);
			notifyChanged(0, 0);
		}
	}

	/**
	 * <p>setSelectedIndex.</p>
	 *
	 * @param index a int.
	 */
	public final void setSelectedIndex(int index) {
		int prev = this.selectedIndex;
		// No range check is done. Change listeners fire on every call, even when the index is
		// unchanged.
		this.selectedIndex = index; 
		int next = this.selectedIndex;
		for (Enumeration e = this.changeListeners.elements(); e.hasMoreElements();) {
			ChangeListener listener;
			listener = (ChangeListener)e.nextElement();
			listener.selectionChanged();
		}
	}

	/**
	 * <p>size.</p>
	 *
	 * @return a int.
	 */
	public final int size() {
		return this.items.size();
	}

	/**
	 * <p>addItemListener.</p>
	 *
	 * @param listener a {@link unnamed.ViewListener} object.
	 */
	public final void addItemListener(ViewListener listener) {
		this.itemListeners.addElement(listener);
	}

	/**
	 * <p>removeItemListener.</p>
	 *
	 * @param listener a {@link unnamed.ViewListener} object.
	 */
	public final void removeItemListener(ViewListener listener) {
		this.itemListeners.removeElement(listener);
	}

	/**
	 * <p>addChangeListener.</p>
	 *
	 * @param listener a {@link unnamed.ChangeListener} object.
	 */
	public final void addChangeListener(ChangeListener listener) {
		this.changeListeners.addElement(listener);
	}

	/**
	 * <p>removeChangeListener.</p>
	 *
	 * @param listener a {@link unnamed.ChangeListener} object.
	 */
	public final void removeChangeListener(ChangeListener listener) {
		this.changeListeners.removeElement(listener);
	}
	
	private void notifyChanged(int first, int last) {
		// Off the UI thread, the same range is posted as a DeferredRepaintTask and no listener is
		// called now.
		if (!unnamed.Config.getInstance().isInUiThread()) {
			unnamed.Config.getInstance().post(new DeferredRepaintTask(this, first, last));
			return;
		}
		for (int i = 0; i < this.itemListeners.size(); i++) {
			ViewListener listener = (ViewListener) this.itemListeners.elementAt(i);
			listener.itemsChanged(first, last);
		}
	}

	/**
	 * <p>notifyChanged.</p>
	 *
	 * @param list a {@link unnamed.ListModel} object.
	 * @param first a int.
	 * @param last a int.
	 */
	public static void notifyChanged(ListModel list, int first, int last) {
		list.notifyChanged(first, last);
	}

	private static Vector toVector(Object[] objects) {
		if (objects == null) {
			// A null array gives a one-element list, so size() is 1, not 0.
			objects = new Object[] { "" };
		}
		Vector vector = new Vector(objects.length);
		for (int i = 0; i < objects.length; i++) {
			vector.addElement(objects[i]);
		}
		return vector;
	}
	
}
