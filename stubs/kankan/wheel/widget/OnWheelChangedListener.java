// Replacement for the kankan wheel picker library, which no registry serves: written from its callers in this app.
package kankan.wheel.widget;

/**
 * Told of every change of a wheel's current item, with the old and the new index.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
