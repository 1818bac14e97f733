/*
 * Runs the Seobu-Gwangju and By-Busan pollers side by side on a two-thread pool and blocks main
 * until both tasks end. Each task calls the poller's run directly, so its endless loop holds one
 * pool thread; a third market would have to wait for a free thread.
 */
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PriceDataCollector {

	public static String[] markets = {"Seobu-Gwangju", "By-Busan"};
	public static String pathFolder = "/home/hduser/data/price/";
	public static String backupPathFolder = "/home/hduser/data/price/backup/";
	
	public static void main(String[] args) {

		int numberOfCPUsCore = 2;
		final ExecutorService eservice = Executors.newFixedThreadPool(numberOfCPUsCore);
		for (final String mk : PriceDataCollector.markets) {
			eservice.submit(new Runnable() {
				@Override
				public void run() {
					crawlData(mk);
				}
			});
		}
		eservice.shutdown();
		try {
			eservice.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public static void crawlData(String marketName)
	{
		// The poller runs inside this task, so the pool runs both markets and main waits on them.
		switch (marketName) {
		case "Seobu-Gwangju":
			// Each market writes to pathFolder plus its name plus .txt, such as
			// /home/hduser/data/price/By-Busan.txt.
			new SeobuGwangjuPrice(pathFolder + marketName + ".txt").run();
			break;
		case "By-Busan":
			ByBusanPrice by = new ByBusanPrice(pathFolder + marketName + ".txt");
			by.backupPathFolder = backupPathFolder;
			by.run();
			break;
		}
	}
}
