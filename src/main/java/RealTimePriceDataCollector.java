/**
 * Starts one market poller as its own thread, chosen by args[0], "1001" for Seobu and "1002" for
 * Busan, writing into the directory in args[1]; any other code starts nothing.
 */
public class RealTimePriceDataCollector {

	public static String[] markets = {"Seobu-Gwangju", "By-Busan"};
	public static String pathFolder = "/home/hduser/data/price/";
	public static String backupPathFolder = "/home/hduser/data/price/backup/";
	
	public static void main(String[] args) {

		switch (args[0]) {
		case "1001":
			SeobuGwangjuPrice sb = new SeobuGwangjuPrice(args[1] + "/Seobu-market.txt");
			sb.start();
			break;
		case "1002":
			ByBusanPrice by = new ByBusanPrice(args[1] + "/Eomgung-market.txt");
			by.backupPathFolder = backupPathFolder;
			by.start();
			break;
		}
		
	}
}
