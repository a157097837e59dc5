/*
 * Stand-in for the GIF view library that page_play's layout names (gifmoviewview.GifMovieView),
 * which no registry serves. It plays a GIF resource with android.graphics.Movie, centred and scaled
 * to fit; where Movie decodes nothing it draws nothing.
 */
package gifmoviewview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GifMovieView extends View {
	private Movie movie;
	private boolean paused;
	private long start; // uptime at which the animation would have started, shifted by pauses
	private int time; // position in the animation, in ms

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(LAYER_TYPE_SOFTWARE, null); // Movie draws on software canvases only
	}

	public void setMovieResource(int id) {
		movie = id == 0 ? null : Movie.decodeStream(getResources().openRawResource(id));
		start = SystemClock.uptimeMillis();
		time = 0;
		invalidate();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused)
			start = SystemClock.uptimeMillis() - time;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null || movie.width() <= 0 || movie.height() <= 0)
			return;
		if (!paused) {
			int duration = movie.duration();
			time = duration > 0 ? (int) ((SystemClock.uptimeMillis() - start) % duration) : 0;
		}
		movie.setTime(time);
		float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		canvas.save();
		canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (!paused)
			postInvalidateOnAnimation();
	}
}
