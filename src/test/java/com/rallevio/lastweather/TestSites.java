package com.rallevio.lastweather;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Calendar;

import sites.WeatherSites;

/**
 * The stand-in sites on a data file written here, with dates counted from today: 서울 (종로구,
 * 강남구), 부산 (해운대 구) and 제주 with a region that has no code. Each region has a record a day
 * from the first of last month to 40 days ahead, but for the 13th of last month; the day's weather is
 * WEATHERS[day % 10], its min -day.4 and its max (day + the region's offset).8.
 */
public class TestSites {
	public static final String[] WEATHERS = {"맑음", "구름조금", "구름많음", "흐림", "비", "소나기", "눈", "비/눈", "맑음/맑음/흐림/비/눈", "흐리고 비"};
	public static final LocalDate TODAY = LocalDate.now();
	private static WeatherSites sites;

	/** Starts the sites once and points this JVM's HTTP traffic at them. */
	public static void start() throws IOException {
		if (sites == null) {
			StringBuilder data = new StringBuilder();
			for (LocalDate d = TODAY.minusMonths(1).withDayOfMonth(1); d.isBefore(TODAY.plusDays(41)); d = d.plusDays(1)) {
				if (d.getDayOfMonth() == 13 && d.getMonth() != TODAY.getMonth() && d.isBefore(TODAY)) continue;
				data.append(record("서울,종로구,11110", d, 10)).append(record("서울,강남구,11680", d, 20)).append(record("부산,해운대 구,26350", d, 30));
			}
			data.append("제주,없음,,").append(TODAY).append(",맑음,1,0\n");
			Path file = Files.createTempFile("sites", ".csv");
			Files.writeString(file, data);
			sites = new WeatherSites(file);
		}
		sites.proxyThisJvm();
	}

	private static String record(String region, LocalDate d, int offset) {
		return region + "," + d + "," + WEATHERS[d.getDayOfMonth() % 10] + "," + (d.getDayOfMonth() + offset) + ".8,-" + d.getDayOfMonth() + ".4\n";
	}

	/** Points HTTP at a loopback port where nothing listens, so every fetch fails. */
	public static void deadProxy() throws IOException {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		}
	}

	public static MainAct launch() throws InterruptedException {
		MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
		Start.settle();
		return act;
	}

	static LocalDate date(Calendar c) {
		return LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}
}
