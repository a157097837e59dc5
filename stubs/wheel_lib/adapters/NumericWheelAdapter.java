/*
 * Stand-in for the wheel library's numeric adapter (no registry serves the library): the whole
 * numbers from min to max, each shown through an optional String.format pattern.
 */
package wheel_lib.adapters;

import android.content.Context;

public class NumericWheelAdapter {
	private final int min, max;
	private final String format;

	public NumericWheelAdapter(Context context, int min, int max) {
		this(context, min, max, null);
	}

	public NumericWheelAdapter(Context context, int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	public String getItemText(int index) {
		int value = min + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
