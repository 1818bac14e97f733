/*
 * Starts the real-time collector for one market at a time, chosen by the code 1001 or 1002. It
 * checks which records each pass appends and when Busan writes a backup copy.
 */
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RealTimePriceDataCollectorTest {

	Path dir;
	Path backup;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		dir = Files.createTempDirectory("price");
		backup = Files.createTempDirectory("backup");
		RealTimePriceDataCollector.backupPathFolder = backup + "/";
	}

	@After
	public void stopPollers() {
		// Interrupts every poller thread still alive once each test ends.
		for (Thread thread : StandIn.threads(Thread.class))
			if (thread instanceof SeobuGwangjuPrice || thread instanceof ByBusanPrice)
				thread.interrupt();
	}

	static String seobu(String time, int price) {
		// The first six characters are the category prefix 03;01;, which the tests strip with
		// substring(6) to get the saved form.
		return "03;01;" + time + ";Cabbage;Haenam;10kg;Special;" + price + ";20";
	}

	// The first pass takes the records of the last 5 minutes over several pages; the first older
	// record ends it and is not saved.
	@Test(timeout = 60000)
	public void seobuFirstPassTakesTheLastFiveMinutes() throws Exception {
		List<String> recent = new ArrayList<String>();
		// Twelve records, 2 to 13 seconds old, span two pages of ten.
		for (int i = 2; i < 14; i++) {
			String record = seobu(StandIn.time(-i), 9000 + i);
			StandIn.add("seobu.txt", record);
			recent.add(record.substring(6));
		}
		// Ten minutes old, it sorts after every recent record and is the one that ends the pass.
		StandIn.add("seobu.txt", seobu(StandIn.time(-600), 8000));
		RealTimePriceDataCollector.main(new String[] {"1001", dir.toString()});

		List<String> saved = Files.readAllLines(StandIn.await(dir, "Seobu-market.txt"));
		assertEquals(new HashSet<String>(recent), new HashSet<String>(saved));
		assertEquals(12, saved.size());
	}

	@Test(timeout = 60000)
	public void busanFirstPassSavesAndBacksUp() throws Exception {
		String recent = StandIn.time(-2) + ";Onion;Changnyeong;20kg;14200;25";
		StandIn.add("busan.txt", recent, StandIn.time(-600) + ";Potato;Gimhae;20kg;23800;12");
		RealTimePriceDataCollector.main(new String[] {"1002", dir.toString()});

		// The backup file must equal the storage file, since both hold only the recent onion
		// record.
		Path copy = StandIn.await(backup, "By-Busan_*.txt");
		assertEquals(Arrays.asList(recent), Files.readAllLines(dir.resolve("Eomgung-market.txt")));
		assertEquals(Arrays.asList(recent), Files.readAllLines(copy));
	}

	// The newest record of a pass is the next pass's cutoff, so a later pass appends only what came
	// after it, and Busan backs up only a pass that found new rows.
	@Test(timeout = 10 * 60 * 1000)
	public void laterPassesTakeOnlyNewerRecords() throws Exception {
		String first = seobu(StandIn.time(-3), 9100);
		String busan = StandIn.time(-3) + ";Onion;Changnyeong;20kg;14200;25";
		StandIn.add("seobu.txt", first);
		StandIn.add("busan.txt", busan);
		RealTimePriceDataCollector.main(new String[] {"1001", dir.toString()});
		RealTimePriceDataCollector.main(new String[] {"1002", dir.toString()});
		StandIn.await(dir, "Seobu-market.txt");
		StandIn.await(backup, "By-Busan_*.txt");
		String second = seobu(StandIn.time(0), 9200);
		StandIn.add("seobu.txt", second);
		// Waits five minutes and fifteen seconds so the next pass can pick up the second record.
		Thread.sleep(5 * 60 * 1000 + 15000);

		assertEquals(Arrays.asList(first.substring(6), second.substring(6)), Files.readAllLines(dir.resolve("Seobu-market.txt")));
		assertEquals(Arrays.asList(busan), Files.readAllLines(dir.resolve("Eomgung-market.txt")));
		// Busan found nothing new on its second pass, so only the first copy exists.
		assertEquals(1, backup.toFile().list().length);
	}
}
