/*
 * Stand-in for the birth-chart query page, which can't be reached here; it is not that page.
 * Run as `java stubs/server/BirthCalcServer.java PORT`: it listens on 127.0.0.1, reads the posted
 * form (type, year, month, day, hour) and answers with the four pillars computed from it.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class BirthCalcServer {

	static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
	static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
	// Day of each month's solar term, from 小寒 (6 Jan, 丑) to 大雪 (7 Dec, 子).
	static final int[] TERM_DAYS = {6, 4, 6, 5, 6, 6, 7, 8, 8, 8, 7, 7};

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", BirthCalcServer::handle);
		server.start();
	}

	static void handle(HttpExchange exchange) throws java.io.IOException {
		int status = 200;
		String reply;
		try {
			Map<String, String> form = new HashMap<>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
				}
			}
			reply = chart(form.get("type"), Integer.parseInt(form.get("year")), Integer.parseInt(form.get("month")),
					Integer.parseInt(form.get("day")), form.get("hour"));
		} catch (RuntimeException e) {
			status = 400;
			reply = "bad request: " + e.getMessage();
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String chart(String type, int year, int month, int day, String hour) {
		LocalDate date = LocalDate.of(year, month, day);
		int hourBranch = BRANCHES.indexOf(hour.charAt(0));
		if (!(type.equals("男") || type.equals("女")) || hourBranch < 0) {
			throw new IllegalArgumentException(type + " " + hour);
		}
		// The year turns at 立春, about 4 Feb.
		int chartYear = date.isBefore(LocalDate.of(year, 2, 4)) ? year - 1 : year;
		int yearPillar = Math.floorMod(chartYear - 4, 60);
		int monthBranch = day >= TERM_DAYS[month - 1] ? month % 12 : (month - 1) % 12;
		int monthStem = ((yearPillar % 10) % 5 * 2 + 2 + Math.floorMod(monthBranch - 2, 12)) % 10;
		int dayPillar = (int) Math.floorMod(date.toEpochDay() + 17, 60L);
		int hourStem = ((dayPillar % 10) % 5 * 2 + hourBranch) % 10;
		return "<p>" + (type.equals("男") ? "乾造" : "坤造") + " " + year + "年" + month + "月" + day + "日 " + hour + "</p>"
				+ "<p>年柱 " + pillar(yearPillar % 10, yearPillar % 12) + "　月柱 " + pillar(monthStem, monthBranch)
				+ "　日柱 " + pillar(dayPillar % 10, dayPillar % 12) + "　时柱 " + pillar(hourStem, hourBranch) + "</p>";
	}

	static String pillar(int stem, int branch) {
		return "" + STEMS.charAt(stem) + BRANCHES.charAt(branch);
	}
}
