// Stand-in for the two web sites the app reads, which can't be reached here: a small HTTP server on
// this machine's loopback that builds the past-weather pages of www.kweather.co.kr and the forecast
// line of search.daum.net from a data file of daily records. The app is pointed at it by the JVM's
// proxy properties (http.proxyHost, http.proxyPort), so each request line holds the site's full URL.
// Data file: one record a line, "city,region name,region code,yyyy-MM-dd,weather,max,min"
// (max and min in ℃, fractions allowed); lines starting with # are skipped.
package sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WeatherSites {
	private static final int CITY = 0, NAME = 1, CODE = 2, DATE = 3, WEATHER = 4, MAX = 5, MIN = 6;

	private final List<String[]> records = new ArrayList<>();
	private final HttpServer server;

	public WeatherSites(Path data) throws IOException {
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) records.add(line.trim().split("\\s*,\\s*"));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** Sends this JVM's plain HTTP traffic through the server. */
	public void proxyThisJvm() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String path = exchange.getRequestURI().getPath();
		String page = null;
		if (path.equals("/kma/kma_past.html")) {
			page = query.get("member_nm") == null ? regionList() : monthPage(query.get("member_nm"), query.get("sYear") + "-" + query.get("sMonth") + "-");
		} else if (path.equals("/search") && query.containsKey("q")) {
			page = forecast(query.get("q").replaceAll("날씨$", "").trim());
		}
		byte[] body = (page == null ? "not found" : "<html><body>\n" + page + "</body></html>\n").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The script that fills the region select: a block a city, a line a region. */
	private String regionList() {
		Map<String, Map<String, String>> cities = new LinkedHashMap<>();
		for (String[] r : records) cities.computeIfAbsent(r[CITY], c -> new LinkedHashMap<>()).putIfAbsent(r[CODE], r[NAME]);
		StringBuilder page = new StringBuilder("<script>\nfunction setMember(team) {\n\tif(team == '') {\n\t}\n");
		cities.forEach((city, regions) -> {
			page.append("\telse if(team == '").append(city).append("') {\n");
			regions.forEach((code, name) -> page.append("\t\taddOption('").append(name).append("', '").append(code).append("');\n"));
			page.append("\t}\n");
		});
		return page.append("}\n</script>\n").toString();
	}

	/** One calendar block a record of the region in the month, for days before today. */
	private String monthPage(String code, String monthPrefix) {
		StringBuilder page = new StringBuilder();
		for (String[] r : records) {
			LocalDate date = LocalDate.parse(r[DATE]);
			if (!r[CODE].equals(code) || !r[DATE].startsWith(monthPrefix) || !date.isBefore(LocalDate.now())) continue;
			page.append("<div class=\"kma_past_cal\"><ul><li class=\"kma_past_weather_wtext\"><span>")
					.append(date.getMonthValue()).append('/').append(date.getDayOfMonth()).append("</span><span>").append(r[WEATHER])
					.append("</span></li><li><span class=\"kma_past_weather_max\">").append(r[MAX])
					.append("℃</span> <span class=\"kma_past_weather_min\">").append(r[MIN]).append("℃</span></li></ul></div>\n");
		}
		return page.toString();
	}

	/** The forecast table on one line: a cell a day from today, while the region has a record. */
	private String forecast(String regionName) {
		StringBuilder line = new StringBuilder("<table class=\"tbl_weekly\"><tr>");
		for (LocalDate day = LocalDate.now(); ; day = day.plusDays(1)) {
			String[] r = find(regionName, day.toString());
			if (r == null) break;
			line.append(String.format("<td><span class=\"txt_day\">%02d<span class=\"screen_out\">일</span></span>"
					+ "<span class=\"ico_wm\">%s</span><span class=\"desc_temp\"><strong class=\"min\">%s</strong>/<strong class=\"max\">%s</strong></span></td>",
					day.getDayOfMonth(), r[WEATHER], r[MIN], r[MAX]));
		}
		return line.append("</tr></table>\n").toString();
	}

	private String[] find(String regionName, String date) {
		for (String[] r : records) {
			if (r[NAME].replace(" ", "").equals(regionName) && r[DATE].equals(date)) return r;
		}
		return null;
	}
}
