/*
 * Polls the Busan market's realtime price table every INTERVAL minutes and keeps only the rows
 * added since the previous poll. Each cycle pages through today's table and collects rows newer
 * than lastUpdated into newItems. It then hands them to Ultility to save and to back up. The first
 * row of page 1 becomes lastUpdated for the next cycle.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ByBusanPrice extends Thread{

	public ByBusanPrice(String storagePathFile)
	{
		this.storagePathFile = storagePathFile;
	}
	
	private HashSet<String> newItems = new HashSet<String>();
	String storagePathFile;
	String backupPathFolder;
	private int INTERVAL = 5;
	@Override
	public void run()
	{
		int year = 2016;
		int month = 5;
		int day = 27;
		int hour = 0;
		int minute = 0;
		int second = 0;
		Date current = new Date();
		// The first cycle looks back one interval: 5 * 60 * 1000 = 300000 ms before start.
		Date lastUpdated =  new Date(current.getTime() - INTERVAL * 60 * 1000);
		try {
			while(true) {
				newItems = new HashSet<String>();
				Date date = new Date();
				// getYear counts from 1900 and getMonth from 0, so the constructor below rebuilds
				// the current time to whole seconds; this stays the next lastUpdated if no row is
				// read.
				year = date.getYear();
				month = date.getMonth();
				day = date.getDate();
				hour = date.getHours();
				minute = date.getMinutes();
				second = date.getSeconds();
				date = new Date(year, month, day, hour, minute, second);
				
				Calendar calendar = Calendar.getInstance();
				// year becomes the full calendar year for the URL while month stays 0-based, hence
				// month + 1: 27 May 2016 gives sel_date=2016-5-27.
				year = calendar.get(Calendar.YEAR);
				
				boolean hasNext = true;
				int page = 1;
				int count = 0;
				while(hasNext) {
					try {
						//page_num = 1~?, sel_date = $year-$month-$day 
						Document doc = Jsoup.connect("http://bymarket2.busan.go.kr/bymarket_busan_go_kr/realtime_iframe.asp?page_num=" + page + "&sel_date=" + year + "-" + (month + 1) + "-"  + day).get();
						Element tbody = doc.getElementsByClass("basic").first();
						Elements lstTr = tbody.getElementsByTag("tr");
						Elements lstTd = tbody.getElementsByTag("td");
						if(lstTd.size() > 2)
						{
							// Row 0 is skipped as the header; the fixed offsets below expect a
							// stamp laid out like 2016-05-27 13:45:10.
							for(int i = 1; i < lstTr.size(); ++i)
							{
								String item = "";
								Elements tds = lstTr.get(i).getElementsByTag("td");
								String dt = tds.get(0).text();
								int currentYear = Integer.parseInt(dt.substring(0, 4));
								int currentMonth = Integer.parseInt(dt.substring(5, 7)) - 1;
								int currentDay = Integer.parseInt(dt.substring(8, 10));
								int currentHour = Integer.parseInt(dt.substring(11, 13));
								int currentMinute = Integer.parseInt(dt.substring(14, 16));
								int currentSecond = Integer.parseInt(dt.substring(17, 19));
								Date currentDate = new Date(currentYear - 1900, currentMonth, currentDay, currentHour, currentMinute, currentSecond);
								if(page == 1 && i == 1) date = currentDate;
								
								// stop once rows are no newer than the previous run
								if(currentDate.getTime() - lastUpdated.getTime() <= 0)
								{
									hasNext = false;
									break;
								}
								
								for(int j = 0; j < tds.size(); ++j)
								{
									item += tds.get(j).text().trim() + ";";
								}
								// Cells a and b become a;b; and cutting at the last separator
								// gives a;b.
								item = item.substring(0, item.lastIndexOf(";"));
								System.out.println(item);
								newItems.add(item);
								count++;
							}
							page++;
						}
						else
						{
							System.out.println("Busan: No data in today!");
							hasNext = false;
						}
					}catch(Exception e) {
					}
					// A failed fetch or parse skips page++, so the same page is requested again
					// after this one-second pause.
					Thread.sleep(1000);
				}
				Ultility.saveData(newItems, storagePathFile);
				long timestamp = new Date().getTime();
				// The backup name carries the current millisecond time; the last argument tells
				// whether this cycle found new rows.
				Ultility.backupData(storagePathFile, this.backupPathFolder + "By-Busan_"+ timestamp +".txt", newItems.size() > 0);
				
				System.out.println("Busan: The price is up-to-date at " + new Date());
				lastUpdated = date;
				System.out.println("Busan: The last item is updated at " + lastUpdated.toString());
				Thread.sleep(INTERVAL * 60 * 1000); //sleep INTERVAL minutes
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
