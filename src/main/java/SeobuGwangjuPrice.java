/*
 * Polls the Gwangju Seobu market's list pages every INTERVAL minutes and keeps only the records
 * added since the previous poll. Each cycle pages through today's list, groups every seven list
 * items into one record, and collects records newer than lastUpdated into newItems. It then hands
 * them to Ultility to save. The first record's stamp on page 1 becomes lastUpdated for the next
 * cycle.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SeobuGwangjuPrice extends Thread {

	public SeobuGwangjuPrice(String storagePathFile) {
		this.storagePathFile = storagePathFile;
	}

	private HashSet<String> newItems = new HashSet<String>();
	String storagePathFile;
	String backupPathFolder;
	private int INTERVAL = 5;

	@Override
	public void run() {
		int year = 2017;
		int month = 7;
		int day = 25;
		int hour = 0;
		int minute = 0;
		int second = 0;
		Date current = new Date();
		// The first cycle looks back one interval: 5 * 60 * 1000 = 300000 ms before start.
		Date lastUpdated = new Date(current.getTime() - INTERVAL * 60 * 1000);
		try {
			while (true) {
				newItems = new HashSet<String>();
				Date date = new Date();
				// getYear counts from 1900 and getMonth from 0, so the constructor below rebuilds
				// the current time to whole seconds; this stays the next lastUpdated if no record
				// is read.
				year = date.getYear();
				month = date.getMonth();
				day = date.getDate();
				hour = date.getHours();
				minute = date.getMinutes();
				second = date.getSeconds();
				date = new Date(year, month, day, hour, minute, second);

				Calendar calendar = Calendar.getInstance();
				// year becomes the full calendar year for the URL while month stays 0-based, hence
				// mm is month + 1.
				year = calendar.get(Calendar.YEAR);

				boolean hasNext = true;
				int page = 1;
				int count = 0;
				while (hasNext) {
					try {
						Document doc = Jsoup
								.connect("http://seobu-market.gwangju.go.kr/sub3/sub_3_1_1.asp?page_num="
										+ page
										+ "&yy="
										+ year
										+ "&mm="
										+ (month + 1) + "&dd=" + day).get();
						Element div = doc.getElementById("real_board_list");
						Element ul = div.getElementsByTag("ul").first();
						Elements lstLI = ul.getElementsByTag("li");

						if (lstLI.size() > 0) {
							String item = "";
							// every 7 list items form one record, the first holding its timestamp
							for (int i = 0; i < lstLI.size(); i++) {
								// Only the first item of each group of seven is parsed as a stamp,
								// at the fixed offsets of a stamp like 2017-07-25 09:30:00.
								if (i % 7 == 0) {
									String dt = lstLI.get(i).text();
									int currentYear = Integer.parseInt(dt.substring(0, 4));
									int currentMonth = Integer.parseInt(dt.substring(5, 7)) - 1;
									int currentDay = Integer.parseInt(dt.substring(8,10));
									int currentHour = Integer.parseInt(dt.substring(11,13));
									int currentMinute = Integer.parseInt(dt.substring(14,16));
									int currentSecond = Integer.parseInt(dt.substring(17,19));
									Date currentDate = new Date(currentYear - 1900, currentMonth, currentDay, currentHour, currentMinute, currentSecond);
									if(page == 1 && i == 0) date = currentDate;
									
									// stop once records are no newer than the previous run
									if(currentDate.getTime() - lastUpdated.getTime() <= 0)
									{
										hasNext = false;
										// Breaking mid-group drops the partial record; page++
										// still runs, but hasNext ends the paging.
										break;
									}
								}
								String tmp = lstLI.get(i).text();
								// A lo_list6 item contributes only the text of its font elements.
								if (lstLI.get(i).attr("class").equals("lo_list6"))
									tmp = lstLI.get(i).getElementsByTag("font").text();
								item += tmp.trim() + ";";
								if ((i + 1) % 7 == 0) {
									// Seven items joined as a;b;...;g; lose the trailing separator
									// before the record is stored.
									item = item.substring(0, item.lastIndexOf(";"));
									System.out.println(item);
									newItems.add(item);

									item = "";
									count++;
								}
							}
							page++;
						}
						else {
							System.out.println("Gwangju: No data in today!");
							hasNext = false;
						}
					} catch (Exception e) {
					}
					// A failed fetch or parse skips page++, so the same page is requested again
					// after this one-second pause.
					Thread.sleep(1000);
				}
				// Unlike the Busan poller, no backup is written after saving.
				Ultility.saveData(newItems, storagePathFile);
				System.out.println("Gwangju: The price is up-to-date at " + new Date());
				lastUpdated = date;
				System.out.println("Gwangju: The last item is updated at " + lastUpdated.toString());
				Thread.sleep(INTERVAL * 60 * 1000); //sleep INTERVAL minutes
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
