/*
 * Crawls the Gwangju Seobu market's price lists for a fixed range of days into one text file. For
 * each day it visits every large and mid category pair in codes, pages through each list until a
 * page has no items, and writes each group of seven list items as one semicolon-joined line. The
 * fields year, month and day feed the URL and move forward one day per outer loop.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class MultiThread1 extends Thread {
	// Init
	int year = 2005;
	int month = 0;
	int day = 3;
	int currentYear = 2006;
	int currentMonth = 0;
	int currentDay = 1;

	int countOK = 0;
	int countFail = 0;

	@Override
	public void run() {
		try {
			long startTime = System.currentTimeMillis();

			// Keys are large category codes and values the mid codes queried under each; HashMap
			// iteration decides the visiting order.
			HashMap<String, ArrayList<String>> codes = new HashMap<String, ArrayList<String>>();
			codes.put("03", new ArrayList<String>(Arrays.asList("01")));
			codes.put("05", new ArrayList<String>(Arrays.asList("01", "02")));
			codes.put("06",
					new ArrayList<String>(Arrays.asList("01", "03", "12", "14")));
			codes.put("08", new ArrayList<String>(Arrays.asList("01", "03")));
			codes.put("09", new ArrayList<String>(Arrays.asList("01", "02")));
			codes.put("10", new ArrayList<String>(Arrays.asList("01")));
			codes.put("11", new ArrayList<String>(Arrays.asList("03")));
			codes.put("12", new ArrayList<String>(Arrays.asList("01", "09")));
			codes.put("17", new ArrayList<String>(Arrays.asList("02")));

			// The deprecated constructor adds 1900 to the year and counts months from 0, so
			// getYear returns 2017 and month 06 gives mm=7; the first URL uses yy=2017, mm=7,
			// dd=25.
			Date date = new Date(2017, 06, 25);
			year = date.getYear();
			month = date.getMonth() + 1;
			day = date.getDate();
			Date dtCurrent = new Date();

			Calendar calendar = new GregorianCalendar();
			calendar.setTime(dtCurrent);
			currentYear = calendar.get(Calendar.YEAR);
			currentMonth = calendar.get(Calendar.MONTH) + 1;
			currentDay = calendar.get(Calendar.DATE);

			FileWriter fw = new FileWriter("/home/hduser/Gwangju_Seobu_Market.txt");
			BufferedWriter bw = new BufferedWriter(fw);
			Date dateEnd = new Date(2017, 07, 26);
			int count = 0;
			// dateEnd is built the same way, and the loop runs while date is before it, one
			// 24-hour step at a time.
			while(date.compareTo(dateEnd) < 0)
			{
				for (String cate : codes.keySet()) {
					for (String subcate : codes.get(cate)) {

						boolean hasNext = true;
						int page = 1;
						while (hasNext) {
							try {
								// sample:
								// http://seobu-market.gwangju.go.kr/sub3/sub_3_1_1.asp?large=03&mid=01&page_num=&yy=&mm=&dd=
								Document doc = Jsoup
										.connect(
												"http://seobu-market.gwangju.go.kr/sub3/sub_3_1_1.asp?large="
														+ cate
														+ "&mid="
														+ subcate
														+ "&page_num="
														+ page
														+ "&yy="
														+ year
														+ "&mm="
														+ month
														+ "&dd=" + day)
										.get();
								Element div = doc
										.getElementById("real_board_list");
								Element ul = div.getElementsByTag("ul")
										.first();
								Elements lstLI = ul.getElementsByTag("li");
								if(lstLI.size() > 0) {
									
									System.out.println(year + "-" + month
											+ "-" + day + " & page = " + page
											+ " ==> " + count);
									String item = "";
									// every 7 list items form one record
									for (int i = 0; i < lstLI.size(); i++) {
										String tmp = lstLI.get(i).text();
										// A lo_list6 item contributes only the text of its font
										// elements.
										if (lstLI.get(i).attr("class")
												.equals("lo_list6"))
											tmp = lstLI.get(i)
													.getElementsByTag("font")
													.text();
										item += tmp.trim() + ";";
										// After items 0 to 6, (6+1) % 7 == 0 closes the record:
										// its trailing ; is cut, the line is written and count is
										// raised; a leftover of fewer than seven items is never
										// written.
										if ((i + 1) % 7 == 0) {
											item = item.substring(0,
													item.lastIndexOf(";"));
											bw.write(item);
											bw.newLine();
											item = "";
											count++;
										}
									}
									page++;
								} else {
									hasNext = false;
								}
							} catch (Exception e) {
							}
							// Any exception is swallowed without advancing page, so after this
							// one-second pause the same page is fetched again.
							Thread.sleep(1000);
						}
					}
				}

				// count accumulates over all days, not per day.
				System.out.println("Records: " + count);
				dtCurrent = new Date();
				calendar = new GregorianCalendar();
				calendar.setTime(dtCurrent);
				currentYear = calendar.get(Calendar.YEAR);
				currentMonth = calendar.get(Calendar.MONTH) + 1;
				currentDay = calendar.get(Calendar.DATE);

				// Steps 24 hours and rederives the URL fields; month gets +1 again for the 1-based
				// mm parameter.
				date = new Date(date.getTime() + 24 * 60 * 60 * 1000);
				year = date.getYear();
				month = date.getMonth() + 1;
				day = date.getDate();
			}
			// After the last day the file is closed and the elapsed run time is printed in
			// seconds.
			bw.close();

			long estimatedTime = System.currentTimeMillis() - startTime;
			System.out.println(estimatedTime / 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
