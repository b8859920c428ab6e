/*
 * Stand-in for the kankan wheel widget's OnWheelChangedListener: told the old and new current item
 * of a WheelView.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
