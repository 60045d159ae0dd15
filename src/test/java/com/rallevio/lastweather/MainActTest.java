/*
 * Runs MainAct under Robolectric against the loopback server that TestSites fills with records
 * counted from today, so each expected text is worked out from the date. A past day of the shown
 * month reads whole degrees, while a forecast day keeps its decimals. Every test launches through
 * TestSites.launch, and every click that starts a fetch is followed by Start.settle, which drains
 * the main looper until MainAct's threads end; reading views earlier would see the old month.
 * Region settings saved through ConfHelper carry over between launches within a test, and
 * ShadowToast keeps the latest toast until reset.
 */
package com.rallevio.lastweather;

import static com.rallevio.lastweather.TestSites.TODAY;
import static com.rallevio.lastweather.TestSites.WEATHERS;
import static com.rallevio.lastweather.TestSites.date;
import static com.rallevio.lastweather.TestSites.launch;
import static com.rallevio.lastweather.Start.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.rallevio.lastweather.helper.ConfHelper;
import com.rallevio.lastweather.helper.KWeatherHtmlHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {
	/**
	 * TestSites.start builds the server only once but always re-points the proxy properties, which
	 * undoes a deadProxy left by an earlier test.
	 */
	@Before
	public void sites() throws Exception {
		TestSites.start();
	}

	@Test
	public void firstLaunchShowsTheDefaultRegionsMonth() throws Exception {
		MainAct act = launch();
		View root = act.getWindow().getDecorView();
		assertEquals("서울", text(root, R.id.tv_location1));
		assertEquals("종로구", text(root, R.id.tv_location2));
		assertEquals(TODAY.getYear() + "년", text(root, R.id.tv_year));
		assertEquals(TODAY.getMonthValue() + "월", text(root, R.id.tv_month));
		GridView week = act.findViewById(R.id.gv_week);
		assertEquals(7, week.getAdapter().getCount());
		assertEquals("일", ((TextView) week.getAdapter().getView(0, null, week)).getText());
		GridView grid = act.findViewById(R.id.gv_calendar);
		MainAct.CalendarAdapter adapter = (MainAct.CalendarAdapter) grid.getAdapter();
		// Six rows of seven cells; cells without a fetched day still exist but hide their icon.
		assertEquals(42, adapter.getCount());
		for (int i = 0; i < 42; i++) {
			// Adapter items are Calendar objects; date turns each into a LocalDate so it can be
			// compared with TODAY.
			LocalDate d = date(adapter.getItem(i));
			View cell = adapter.getView(i, null, grid);
			ImageView icon = cell.findViewById(R.id.iv_weather);
			int day = d.getDayOfMonth();
			String shown = text(cell, R.id.tv_temp_min) + "/" + text(cell, R.id.tv_temp_max);
			// Three cases. Days of this month before today come from the month page in whole
			// degrees, so on the 5th the 3rd reads -3/13. Today through TODAY+40 come from the
			// forecast with decimals, so the 5th reads -5.4/15.8. Any other cell, such as a
			// last-month day at the top of the grid, has no data and hides its icon.
			if (d.getMonth() == TODAY.getMonth() && d.isBefore(TODAY)) {
				assertEquals(d + " past", "-" + day + "/" + (day + 10), shown);
			} else if (!d.isBefore(TODAY) && d.isBefore(TODAY.plusDays(41))) {
				assertEquals(d + " forecast", "-" + day + ".4/" + (day + 10) + ".8", shown);
			} else {
				assertEquals(d + " empty", View.INVISIBLE, icon.getVisibility());
				continue;
			}
			// Past and forecast cells pick their icon the same way, from WEATHERS[day % 10].
			assertEquals(adapter.getWeatherImage(WEATHERS[day % 10]), shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// The first launch stores the default region, so a later launch searches it.
		assertEquals("11110", ConfHelper.getRgnCd2_K(act));
		assertEquals("서울", ConfHelper.getRgnNm1_K(act));
	}

	@Test
	public void relaunchSearchesTheSavedRegionAndClearsOneWithoutData() throws Exception {
		// Written before launch so MainAct starts on 강남구, whose records carry offset 20 instead of
		// 종로구's 10.
		saveRegion("11680", "강남구");
		MainAct act = launch();
		assertEquals("강남구", text(act.getWindow().getDecorView(), R.id.tv_location2));
		// Today counts as a forecast day, hence the .4 and .8: on the 5th the cell reads -5.4 and
		// 25.8.
		assertEquals("-" + TODAY.getDayOfMonth() + ".4", cellText(act, TODAY, R.id.tv_temp_min));
		assertEquals((TODAY.getDayOfMonth() + 20) + ".8", cellText(act, TODAY, R.id.tv_temp_max));
		// The region list was loaded during launch: three cities, including 제주, whose region has
		// no code.
		assertEquals(3, KWeatherHtmlHelper.getLocationList().size());
		assertEquals("11680", ConfHelper.getRgnCd2_K(act));

		// The site has no data for this saved code, and after the launch both checked settings
		// read back empty; the first act serves only as the Context for ConfHelper.
		saveRegion("99999", "없는구");
		launch();
		assertEquals("", ConfHelper.getRgnCd2_K(act));
		assertEquals("", ConfHelper.getRgnNm1_K(act));
	}

	@Test
	public void regionPickerFetchesTheChosenRegion() throws Exception {
		MainAct act = launch();
		act.findViewById(R.id.ll_location).performClick();
		// Cities are listed in the data file's order, so index 1 is 부산.
		ShadowAlertDialog cities = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("부산", cities.getItems()[1].toString());
		cities.clickOnItem(1);
		ShadowAlertDialog regions = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The data names the region 해운대 구 with a space, and the list shows it as one entry; its
		// forecast is still found because the server drops spaces when matching names.
		assertEquals(1, regions.getItems().length);
		regions.clickOnItem(0);
		Start.settle();
		View root = act.getWindow().getDecorView();
		assertEquals("부산", text(root, R.id.tv_location1));
		assertEquals("해운대구", text(root, R.id.tv_location2));
		// 부산's offset is 30, so on the 5th today's max reads 35.8.
		assertEquals((TODAY.getDayOfMonth() + 30) + ".8", cellText(act, TODAY, R.id.tv_temp_max));
		assertEquals("26350", ConfHelper.getRgnCd2_K(act));
	}

	@Test
	public void monthArrowsRefetchTheRegion() throws Exception {
		MainAct act = launch();
		// Each step back starts a fetch, so each click is followed by settle; two months back has
		// no records, but the label still moves.
		act.findViewById(R.id.iv_pre).performClick();
		Start.settle();
		act.findViewById(R.id.iv_pre).performClick();
		Start.settle();
		assertEquals(TODAY.minusMonths(2).getMonthValue() + "월", text(act.getWindow().getDecorView(), R.id.tv_month));
		act.findViewById(R.id.iv_next).performClick();
		Start.settle();
		LocalDate first = TODAY.minusMonths(1).withDayOfMonth(1);
		assertEquals(first.getMonthValue() + "월", text(act.getWindow().getDecorView(), R.id.tv_month));
		// Last month's 1st comes from the month page: -1.4 and 11.8 cut to whole degrees.
		assertEquals("-1/11", cellText(act, first, R.id.tv_temp_min) + "/" + cellText(act, first, R.id.tv_temp_max));

		// Searches overlap: this month's result is still queued when the step back starts, then that one fails.
		act.findViewById(R.id.iv_next).performClick();
		while (Start.fetching()) Thread.sleep(10);
		// Switched only after the current-month fetch thread has ended, so that fetch succeeds and
		// only the step back fails.
		TestSites.deadProxy();
		act.findViewById(R.id.iv_pre).performClick();
		Start.settle();
		// Once the queued result and the failure are both handled, the label and the 1st must
		// again show last month's data.
		assertEquals(first.getMonthValue() + "월", text(act.getWindow().getDecorView(), R.id.tv_month));
		assertEquals("-1/11", cellText(act, first, R.id.tv_temp_min) + "/" + cellText(act, first, R.id.tv_temp_max));
	}

	@Test
	public void monthPickerFetchesTheChosenMonth() throws Exception {
		MainAct act = launch();
		LocalDate first = TODAY.minusMonths(1).withDayOfMonth(1);
		// DatePickerDialog months are 0-based, hence the - 1.
		pickMonth(act, first.getYear(), first.getMonthValue() - 1);
		assertEquals(first.getYear() + "년", text(act.getWindow().getDecorView(), R.id.tv_year));
		// Whole-degree max of the 1st: 1 + 10.
		assertEquals("11", cellText(act, first, R.id.tv_temp_max));
	}

	@Test
	public void monthsBeforeJanuary2014OrAfterYesterdaysMonthAreRefused() throws Exception {
		MainAct act = launch();
		View root = act.getWindow().getDecorView();
		// Month 11 is December 2013, one month before the first allowed.
		pickMonth(act, 2013, 11);
		assertEquals("2014년 이전 데이터는 없습니다.", ShadowToast.getTextOfLatestToast());
		// The latest allowed month is yesterday's. On the 1st of a month, the current month is
		// therefore already refused: on 1 March, last is February and March gives the future
		// toast.
		YearMonth last = YearMonth.from(TODAY.minusDays(1));
		pickMonth(act, last.plusMonths(1).getYear(), last.plusMonths(1).getMonthValue() - 1);
		assertEquals("미래의 데이터는 없습니다.", ShadowToast.getTextOfLatestToast());
		// Neither refusal moved the shown month.
		assertEquals(TODAY.getMonthValue() + "월", text(root, R.id.tv_month));

		pickMonth(act, 2014, 0);
		// Reset after the pick so the check that follows sees only the toast raised by the arrow.
		ShadowToast.reset();
		act.findViewById(R.id.iv_pre).performClick();
		assertEquals("2014년 이전 데이터는 없습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("2014년 1월", text(root, R.id.tv_year) + " " + text(root, R.id.tv_month));

		pickMonth(act, last.getYear(), last.getMonthValue() - 1);
		ShadowToast.reset();
		act.findViewById(R.id.iv_next).performClick();
		assertEquals("미래의 데이터는 없습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(last.getMonthValue() + "월", text(root, R.id.tv_month));
	}

	@Test
	public void pastDayShowsItsDetailUntilClosed() throws Exception {
		MainAct act = launch();
		act.findViewById(R.id.iv_pre).performClick();
		Start.settle();
		View panel = act.findViewById(R.id.ll_weather);
		// Day 8 of last month uses WEATHERS[8], the five-part text, with max 8 + 10 and min -8 in
		// whole degrees.
		LocalDate day = TODAY.minusMonths(1).withDayOfMonth(8);
		tap(act, day);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(day.getYear() + "년 " + day.getMonthValue() + "월 8일", text(panel, R.id.tv_date));
		assertEquals("최고기온 18℃", text(panel, R.id.tv_temp_max));
		assertEquals("최저기온 -8℃", text(panel, R.id.tv_temp_min));
		// 맑음/맑음/흐림/비/눈: the repeated 맑음 is hidden and a fifth icon has no slot.
		int[] icons = {R.drawable.sunny, 0, R.drawable.cloudy_high, R.drawable.rainny};
		int[] views = {R.id.iv_weather1, R.id.iv_weather2, R.id.iv_weather3, R.id.iv_weather4};
		for (int i = 0; i < 4; i++) {
			ImageView icon = panel.findViewById(views[i]);
			assertEquals(icons[i] == 0 ? View.GONE : View.VISIBLE, icon.getVisibility());
			if (icons[i] != 0) assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// The close button and back both hide the panel; back with the panel open must not raise
		// the exit dialog.
		act.findViewById(R.id.iv_close_weather).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		tap(act, day);
		act.onBackPressed();
		assertEquals(View.GONE, panel.getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Last month's 13th has no record, so tapping it neither opens the panel nor starts an
		// activity.
		tap(act, day.withDayOfMonth(13));
		assertEquals(View.GONE, panel.getVisibility());
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void otherCellsOpenTheWebSearch() throws Exception {
		MainAct act = launch();
		// Tapping today starts WebAct with the region name and 날씨 joined by +.
		tap(act, TODAY);
		Intent search = shadowOf(act).getNextStartedActivity();
		assertEquals("종로구+날씨", search.getStringExtra("Q"));
		WebAct web = Robolectric.buildActivity(WebAct.class, search).setup().get();
		assertEquals("https://m.search.daum.net/search?w=tot&q=종로구+날씨", shadowOf((WebView) web.findViewById(R.id.wv_blog)).getLastLoadedUrl());

		GridView grid = act.findViewById(R.id.gv_calendar);
		// The grid's last cell also leads to the web search.
		grid.performItemClick(null, 41, 41);
		assertEquals(WebAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksBeforeExitingWithTheRectangleAd() throws Exception {
		MainAct act = launch();
		act.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("종료하시겠습니까?", shadowOf(dialog).getMessage().toString());
		// The exit dialog carries the rectangle ad as its view.
		assertTrue(shadowOf(dialog).getView() instanceof AdView);
		// The negative button closes only the dialog; the activity remains.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Start.settle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void failedFetchesShowTheError() throws Exception {
		// With the proxy on a port where nothing listens, the launch's fetch fails and a toast
		// reports it.
		TestSites.deadProxy();
		launch();
		assertEquals("날씨 정보를 가져오지 못했습니다.", ShadowToast.getTextOfLatestToast());

		// Re-pointed to the live server for a good launch, then cut again so that only the step
		// back fails.
		TestSites.start();
		MainAct act = launch();
		ShadowToast.reset();
		TestSites.deadProxy();
		act.findViewById(R.id.iv_pre).performClick();
		Start.settle();
		assertEquals("날씨 정보를 가져오지 못했습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void iconFollowsTheFirstKnownWordOfTheWeather() throws Exception {
		MainAct.CalendarAdapter adapter = (MainAct.CalendarAdapter) ((GridView) launch().findViewById(R.id.gv_calendar)).getAdapter();
		// Pairs texts with expected icons: 비/눈 gives snowy rather than rainny, and 황사, which has
		// no icon, gives -1.
		String[] texts = {"비/눈", "비", "소나기", "맑음", "구름조금", "구름많음", "흐림", "황사"};
		int[] icons = {R.drawable.snowy, R.drawable.rainny, R.drawable.rainny2, R.drawable.sunny, R.drawable.cloudy_low, R.drawable.cloudy_middle, R.drawable.cloudy_high, -1};
		for (int i = 0; i < texts.length; i++) assertEquals(texts[i], icons[i], adapter.getWeatherImage(texts[i]));
	}

	private static void saveRegion(String code, String name) {
		// Both city settings get 서울; the region's code and name follow.
		ConfHelper.saveRgnCd1_K(RuntimeEnvironment.getApplication(), "서울");
		ConfHelper.saveRgnNm1_K(RuntimeEnvironment.getApplication(), "서울");
		ConfHelper.saveRgnCd2_K(RuntimeEnvironment.getApplication(), code);
		ConfHelper.saveRgnNm2_K(RuntimeEnvironment.getApplication(), name);
	}

	private static void pickMonth(MainAct act, int year, int month) throws InterruptedException {
		act.findViewById(R.id.ll_yyyymm).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Day 1 because only the year and month matter; the month is 0-based like Calendar.MONTH.
		picker.updateDate(year, month, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle();
	}

	private static int position(MainAct act, LocalDate day) {
		MainAct.CalendarAdapter adapter = (MainAct.CalendarAdapter) ((GridView) act.findViewById(R.id.gv_calendar)).getAdapter();
		// Linear search over the cells; a day missing from the grid fails the test instead of
		// returning an index.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (date(adapter.getItem(i)).equals(day)) return i;
		}
		throw new AssertionError(day + " is not shown");
	}

	private static String cellText(MainAct act, LocalDate day, int id) {
		GridView grid = act.findViewById(R.id.gv_calendar);
		// A fresh cell is built with no view to reuse, so it reflects the adapter's current data.
		return text(grid.getAdapter().getView(position(act, day), null, grid), id);
	}

	private static void tap(MainAct act, LocalDate day) {
		// The position doubles as the item id.
		int position = position(act, day);
		((GridView) act.findViewById(R.id.gv_calendar)).performItemClick(null, position, position);
	}
}
