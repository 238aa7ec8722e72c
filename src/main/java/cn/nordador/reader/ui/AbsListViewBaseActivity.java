package cn.nordador.reader.ui;

import android.view.Menu;
import android.view.MenuItem;

import cn.nordador.reader.R;

/**
 * Base of the list screens: the options menu main_menu and the flags for pausing image loading
 * while the list scrolls or flings, which the screens pass to their scroll listeners.
 */
public abstract class AbsListViewBaseActivity extends BaseActivity {

	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menu.findItem(R.id.item_pause_on_scroll) != null) {
			menu.findItem(R.id.item_pause_on_scroll).setChecked(pauseOnScroll);
			menu.findItem(R.id.item_pause_on_fling).setChecked(pauseOnFling);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.item_pause_on_scroll:
			pauseOnScroll = !pauseOnScroll;
			item.setChecked(pauseOnScroll);
			applyScrollListener();
			return true;
		case R.id.item_pause_on_fling:
			pauseOnFling = !pauseOnFling;
			item.setChecked(pauseOnFling);
			applyScrollListener();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/** Installs the list's scroll listener with the current pause flags; a screen whose list has one overrides it. */
	protected void applyScrollListener() {
	}
}
