package cn.nordador.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start (`mvn -q test -Dtest=Launch`): does a device's part only. It starts the server
 * stand-in and the manifest's LAUNCHER activity, runs the app's clock, follows each activity the
 * app starts and, once a screen is left or has settled, prints its visible texts and writes
 * target/screens/<n>-<Activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	private static final long SETTLE_MS = 8000;
	private static final long STEP_MS = 50;

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int n = 1; intent != null; n++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			intent = null;
			for (long t = 0; t < SETTLE_MS && intent == null; t += STEP_MS) {
				Thread.sleep(STEP_MS);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
				intent = shadowOf(activity).getNextStartedActivity();
			}
			show(activity, new File(dir, n + "-" + type.getSimpleName() + ".png"));
		}
	}

	/** Prints the texts of the activity's window and its popups and draws them into one PNG. */
	private static void show(Activity activity, File png) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		System.out.println("== " + png.getName());
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (root == decor || root.getContext() == activity) {
				int[] at = new int[2];
				root.getLocationOnScreen(at);
				canvas.save();
				canvas.translate(at[0], at[1]);
				root.draw(canvas);
				canvas.restore();
				printTexts(root);
			}
		}
		OutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void printTexts(View view) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
