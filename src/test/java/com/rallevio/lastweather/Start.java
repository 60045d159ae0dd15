package com.rallevio.lastweather;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import sites.WeatherSites;

/**
 * The start: the stand-in sites on a data file (-Dsites.data, else stubs/sites.csv) and MainAct in
 * its host, Robolectric; once its fetches are done it prints what the screen shows.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		WeatherSites sites = new WeatherSites(Paths.get(System.getProperty("sites.data", "stubs/sites.csv")));
		sites.proxyThisJvm();
		try {
			MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
			settle();
			View root = act.getWindow().getDecorView();
			System.out.println(text(root, R.id.tv_location1) + " " + text(root, R.id.tv_location2) + "   " + text(root, R.id.tv_year) + " " + text(root, R.id.tv_month));
			GridView grid = act.findViewById(R.id.gv_calendar);
			for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
				View cell = grid.getAdapter().getView(i, null, grid);
				ImageView icon = cell.findViewById(R.id.iv_weather);
				String weather = icon.getVisibility() != View.VISIBLE ? "" : act.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId())
						+ " " + text(cell, R.id.tv_temp_min) + "/" + text(cell, R.id.tv_temp_max);
				System.out.printf("%3s %-23s%s", text(cell, R.id.tv_day), weather, i % 7 == 6 ? "\n" : "|");
			}
			if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		} finally {
			sites.stop();
		}
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Runs the main thread's messages until no thread that MainAct started is left. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// A fetch posts its result just before it ends, so the queue runs once more before the check holds.
			if (!fetching()) {
				shadowOf(Looper.getMainLooper()).idle();
				if (!fetching()) return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("MainAct's fetches did not finish");
	}

	static boolean fetching() {
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getEnclosingClass() == MainAct.class);
	}
}
