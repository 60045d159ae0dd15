/*
 * Calls the helpers directly, without MainAct's screen, against the loopback server that TestSites
 * fills. KWeatherHtmlHelper serves the region list and month pages, DaumHtmlHelper the forecast,
 * ADHelper the ad views, and ConfHelper saved settings. Expected values come from TestSites'
 * records, and maps are keyed by month * 100 + day, so 5 May is 505. The @Before call re-points
 * HTTP at the server, since one test leaves it on a dead port.
 */
package com.rallevio.lastweather.helper;

import static com.rallevio.lastweather.TestSites.TODAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rallevio.lastweather.MainAct;
import com.rallevio.lastweather.R;
import com.rallevio.lastweather.TestSites;
import com.rallevio.lastweather.beans.LocationVo;
import com.rallevio.lastweather.beans.WeatherVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Before
	public void sites() throws Exception {
		TestSites.start();
	}

	@Test
	public void regionListKeepsCitiesInOrderWithTheirCodedRegions() throws Exception {
		// The list must be loaded before getLocationList returns it.
		KWeatherHtmlHelper.setLocationList();
		ArrayList<LocationVo> cities = KWeatherHtmlHelper.getLocationList();
		// Cities keep the order in which they first appear in the data.
		assertEquals("[서울, 부산, 제주]", cities.toString());
		ArrayList<LocationVo> seoul = KWeatherHtmlHelper.getSubLocationList(cities.get(0));
		assertEquals("[종로구, 강남구]", seoul.toString());
		assertEquals("11680", seoul.get(1).rgnCd);
		assertEquals("[해운대구]", KWeatherHtmlHelper.getSubLocationList(cities.get(1)).toString());
		// 제주's only region has no code and is left out, giving an empty list rather than null.
		assertTrue(KWeatherHtmlHelper.getSubLocationList(cities.get(2)).isEmpty());
		// A new LocationVo, even one with 서울's texts, is not found and gives null.
		assertNull(KWeatherHtmlHelper.getSubLocationList(new LocationVo("서울", "서울", "")));
	}

	@Test
	public void monthPageGivesEachRecordedPastDayWithWholeDegrees() throws Exception {
		LocalDate last = TODAY.minusMonths(1);
		HashMap<Integer, WeatherVo> month = KWeatherHtmlHelper.getWeatherList(last.format(DateTimeFormatter.ofPattern("yyyyMM")), "11680");
		int key = last.getMonthValue() * 100;
		// Every day of last month has a record except the 13th, hence one fewer.
		assertEquals(last.lengthOfMonth() - 1, month.size());
		assertFalse(month.containsKey(key + 13));
		WeatherVo fifth = month.get(key + 5);
		// Day 5 with 강남구's offset 20 turns -5.4 and 25.8 into -5 and 25, so the fraction is cut,
		// not rounded.
		assertEquals("소나기 -5 25", fifth.weather + " " + fifth.tempMin + " " + fifth.tempMax);

		HashMap<Integer, WeatherVo> current = KWeatherHtmlHelper.getWeatherList(TODAY.format(DateTimeFormatter.ofPattern("yyyyMM")), "11680");
		// The month page lists only days before today: on the 5th, four entries.
		assertEquals(TODAY.getDayOfMonth() - 1, current.size());
		// A month with no records gives an empty map, not an error.
		assertTrue(KWeatherHtmlHelper.getWeatherList("201401", "11680").isEmpty());
	}

	@Test
	public void forecastRunsFromTodayIntoTheNextMonth() throws Exception {
		HashMap<Integer, WeatherVo> forecast = DaumHtmlHelper.getFutureWeatherList("강남구", "");
		// One entry a day from today to TODAY + 40, running into the next month.
		assertEquals(41, forecast.size());
		LocalDate next = TODAY.plusMonths(1).withDayOfMonth(1);
		WeatherVo first = forecast.get(next.getMonthValue() * 100 + 1);
		assertEquals(next.getMonthValue(), first.month);
		// Forecast values keep their decimals: the next month's 1st gives WEATHERS[1], -1.4, and 1
		// + 20 with .8.
		assertEquals("구름조금 -1.4 21.8", first.weather + " " + first.tempMin + " " + first.tempMax);
		assertTrue(forecast.containsKey(TODAY.getMonthValue() * 100 + TODAY.getDayOfMonth()));
		// A region with no records yields an empty map.
		assertTrue(DaumHtmlHelper.getFutureWeatherList("없는구", "").isEmpty());
	}

	@Test
	public void failedFetchesThrowOrGiveNoForecast() throws Exception {
		// On a dead port the forecast comes back empty, while the month page and the region list
		// throw IOException.
		TestSites.deadProxy();
		assertTrue(DaumHtmlHelper.getFutureWeatherList("강남구", "").isEmpty());
		try {
			KWeatherHtmlHelper.getWeatherList("201401", "11680");
			fail("month page");
		} catch (java.io.IOException expected) {
		}
		try {
			KWeatherHtmlHelper.setLocationList();
			fail("region list");
		} catch (java.io.IOException expected) {
		}
	}

	@Test
	public void adsAreShownAndLoaded() throws Exception {
		Activity act = TestSites.launch();
		TextView banner = act.findViewById(R.id.adview_admob);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("광고", banner.getText().toString());

		// The rectangle ad is one shared view: a second call returns it again, detached from the
		// parent it was added to.
		View rectangle = ADHelper.getRectangleAd(act);
		new FrameLayout(act).addView(rectangle);
		assertSame(rectangle, ADHelper.getRectangleAd(act));
		assertNull(rectangle.getParent());

		AudioManager audio = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
		ADHelper.loadAdmobInterstitialAd(act);
		// Showing the interstitial mutes music; its close is posted to the main looper, and
		// running that message unmutes it.
		ADHelper.displayInterstitial();
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));

		assertEquals("광고", ((TextView) ADHelper.getFanBanner320x250(act)).getText().toString());
	}

	@Test
	public void eachSettingIsReadBackUnderItsOwnKey() {
		Context c = RuntimeEnvironment.getApplication();
		// Ten distinct values: if any two settings shared a key, the later save would overwrite
		// the earlier one and the joined text would differ.
		ConfHelper.saveRgnCd1_K(c, "a"); ConfHelper.saveRgnNm1_K(c, "b"); ConfHelper.saveRgnCd2_K(c, "c"); ConfHelper.saveRgnNm2_K(c, "d");
		ConfHelper.saveRgnCd1(c, "e"); ConfHelper.saveRgnNm1(c, "f"); ConfHelper.saveLandingNaverRgnCd1(c, "g");
		ConfHelper.saveRgnCd2(c, "h"); ConfHelper.saveRgnNm2(c, "i"); ConfHelper.saveLandingNaverRgnCd2(c, "j");
		String read = ConfHelper.getRgnCd1_K(c) + ConfHelper.getRgnNm1_K(c) + ConfHelper.getRgnCd2_K(c) + ConfHelper.getRgnNm2_K(c)
				+ ConfHelper.getRgnCd1(c) + ConfHelper.getRgnNm1(c) + ConfHelper.getLandingNaverRgnCd1(c)
				+ ConfHelper.getRgnCd2(c) + ConfHelper.getRgnNm2(c) + ConfHelper.getLandingNaverRgnCd2(c);
		assertEquals("abcdefghij", read);
	}
}
