/*
 * Walks every nested class of R except R.styleable by reflection and checks that each field whose
 * name the app's resources know resolves to the id R holds. At least 501 such matches are
 * required, so a scan that finds nothing fails.
 */
package cn.nordador.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each id in R.java that names a shipped resource resolves to that resource (public.xml pins them). */
@RunWith(RobolectricTestRunner.class)
public class ResourcePinsTest {

	@Test
	public void everyShippedResourceHasTheIdRGivesIt() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getClasses()) {
			if (type == R.styleable.class) {
				continue;
			}
			for (Field field : type.getFields()) {
				int shipped = res.getIdentifier(field.getName(), type.getSimpleName(), "cn.nordador.reader");
				// getIdentifier gives 0 for a name not shipped in the package, so such fields are
				// skipped.
				if (shipped != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), shipped);
					checked++;
				}
			}
		}
		assertTrue(checked > 500);
	}
}
