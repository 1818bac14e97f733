import java.util.Date;
import java.util.HashSet;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Thread that reads the current observations of the area's stations every INTERVAL minutes and
 * saves each pass into a file of its own.
 */
public class WeatherDataCollector extends Thread {

	public WeatherDataCollector(String areaCode, String outputPathFolder) {
		this.areaCode = areaCode;
		this.outputPathFolder = outputPathFolder;
	}

	String areaCode;
	String outputPathFolder;
	private int INTERVAL = 60;

	@Override
	public void run() {
		try {
			while (true) {
				HashSet<String> items = new HashSet<String>();
				try {
					// reg = area code, 105 = Gangwon
					Document doc = Jsoup
							.connect("http://www.kma.go.kr/weather/observation/currentweather.jsp?auto_man=m&stn=0&type=t99&reg="
									+ areaCode).get();
					Element table = doc.getElementsByClass("table_develop3").first();
					Elements lstTr = table.getElementsByTag("tr");
					// Row 0 is the header row; every other row is one station.
					for (int i = 1; i < lstTr.size(); ++i) {
						String item = "";
						Elements tds = lstTr.get(i).getElementsByTag("td");
						for (int j = 0; j < tds.size(); ++j) {
							item += tds.get(j).text().trim() + ";";
						}
						item = item.substring(0, item.lastIndexOf(";"));
						items.add(item);
					}
				} catch (Exception e) {
				}
				long timestamp = new Date().getTime();
				Ultility.saveData(items, outputPathFolder + "/" + areaCode + "_" + timestamp + ".txt");
				System.out.println("Weather: " + items.size() + " stations of " + areaCode + " are saved at " + new Date());
				Thread.sleep(INTERVAL * 60 * 1000); //sleep INTERVAL minutes
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
