package pilates.pilates;

/**
 * One row of the workout list: the icon's drawable id, the exercise name and its seconds as text.
 */
public class Exercise {
	/**
	 * A drawable resource id, which PlayAdapter passes to setImageResource.
	 */
	public int icon;
	public String title;
	public String sec;

	public Exercise(int icon, String title, String sec) {
		this.icon = icon;
		this.title = title;
		this.sec = sec;
	}
}
