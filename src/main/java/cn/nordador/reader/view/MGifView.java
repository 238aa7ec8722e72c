/*
 * Fetches a GIF from a URL on a background task, decodes it into a Movie, and animates it.
 * onMeasure keeps the movie's aspect ratio at the offered width. onDraw picks the frame from the
 * time since the first draw and invalidates itself so drawing repeats.
 */
package cn.nordador.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;

import cn.nordador.reader.util.Utils;

import java.net.URL;

/**
 * Plays an animated GIF fetched from a URL, scaled to the view's width.
 */
public class MGifView extends View {

	private Movie movie;
	/**
	 * Uptime of the first drawn frame; 0 means no frame drawn yet.
	 */
	private long start;

	public MGifView(Context context) {
		super(context);
		// Movie draws only in software.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setResource(final String url) {
		new AsyncTask<Void, Void, Movie>() {
			@Override
			protected Movie doInBackground(Void... params) {
				try {
					byte[] bytes = Utils.readStream(new URL(url).openStream());
					return Movie.decodeByteArray(bytes, 0, bytes.length);
				} catch (Exception e) {
					Utils.showLog("MGifView", "" + e);
					// On any read or decode error the view keeps a null movie and measures to zero
					// height.
					return null;
				}
			}

			@Override
			protected void onPostExecute(Movie result) {
				// onPostExecute runs on the main thread, so the new movie can be set and laid out
				// here.
				movie = result;
				requestLayout();
			}
		}.execute();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Example: width 720 and a 240×160 movie give height 720×160/240 = 480.
		int height = movie == null || movie.width() == 0 ? 0 : width * movie.height() / movie.width();
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null || movie.width() == 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (start == 0) {
			start = now;
		}
		int duration = movie.duration();
		// The frame time wraps around the duration: 2350 ms elapsed with a 1000 ms movie shows
		// time 350.
		movie.setTime(duration > 0 ? (int) ((now - start) % duration) : 0);
		float scale = (float) getWidth() / movie.width();
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		// Invalidating every frame keeps the animation running for as long as the view is drawn.
		invalidate();
	}
}
