/*
 * Stand-in for the wheel library's scroll listener (no registry serves the library): told when a
 * drag on a WheelView starts and when it ends.
 */
package wheel_lib;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
