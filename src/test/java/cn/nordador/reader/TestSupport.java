package cn.nordador.reader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Shared test helpers: the server stand-in and bounded waiting on background work. */
public final class TestSupport {

	private TestSupport() {
	}

	public static void startServer() {
		stubserver.ReaderServer.start();
	}

	/** Runs posted main-thread work. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for up to ten seconds; false when it never does. */
	public static boolean waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return true;
				}
				Thread.sleep(20);
			}
			idle();
			return Boolean.TRUE.equals(condition.call());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
