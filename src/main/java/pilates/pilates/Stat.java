package pilates.pilates;

/**
 * One saved workout as StatAdapter shows it: the start time in epoch milliseconds, the length in
 * seconds, the complex name, the done exercises as 6-digit groups and the difficulty (0 = none),
 * each as text.
 */
public class Stat {
	public String date;
	public String time_exercises;
	public String com_name;
	/**
	 * Each exercise is six digits, its number then its seconds, each padded to three; "012045" is
	 * exercise 12 for 45 seconds.
	 */
	public String done_exercises;
	public String difficulty;

	public Stat(String date, String time_exercises, String com_name, String done_exercises, String difficulty) {
		this.date = date;
		this.time_exercises = time_exercises;
		this.com_name = com_name;
		this.done_exercises = done_exercises;
		this.difficulty = difficulty;
	}
}
