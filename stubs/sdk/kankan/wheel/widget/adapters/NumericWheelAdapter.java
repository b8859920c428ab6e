/*
 * Stand-in for the kankan wheel widget's NumericWheelAdapter: the numbers minValue..maxValue,
 * written with the given format (plain when none).
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	protected int minValue;
	protected int maxValue;
	private final String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/**
	 * Any index gives a number in this stub, while the kankan adapter returns null outside
	 * 0..getItemsCount()-1.
	 */
	@Override
	public CharSequence getItemText(int index) {
		int value = minValue + index;
		return format == null ? Integer.toString(value) : String.format(format, value);
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
