// Stand-in for the old AdMob AdView: a layout view that, on loadAd, tells its listener an ad was
// received (posted to the main thread).
package com.google.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AdListener adListener;
	private boolean destroyed;

	private final Runnable received = new Runnable() {
		@Override
		public void run() {
			AdListener l = adListener;
			if (!destroyed && l != null) {
				l.onReceiveAd(AdView.this);
			}
		}
	};

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.adListener = listener;
	}

	public void loadAd(AdRequest request) {
		if (destroyed || request == null) {
			return;
		}
		mainHandler.post(received);
	}

	public void destroy() {
		destroyed = true;
		mainHandler.removeCallbacks(received);
	}
}
