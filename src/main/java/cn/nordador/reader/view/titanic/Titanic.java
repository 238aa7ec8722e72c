/*
 * Moves a TitanicTextView's water level from empty to full and back every 1.5 seconds, repeating
 * until cancel is called.
 */
package cn.nordador.reader.view.titanic;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * Raises and lowers the water in a TitanicTextView until cancelled.
 */
public class Titanic {

	private ObjectAnimator animator;

	public void start(TitanicTextView textView) {
		// The "waterLevel" name makes ObjectAnimator call setWaterLevel by reflection, so renaming
		// that setter stops the animation.
		animator = ObjectAnimator.ofFloat(textView, "waterLevel", 0f, 1f);
		animator.setDuration(1500);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.start();
	}

	public void cancel() {
		if (animator != null) {
			animator.cancel();
		}
	}
}
