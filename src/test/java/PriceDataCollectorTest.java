/*
 * Starts the combined price collector on its own thread and checks that both markets' files fill
 * while it keeps running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;

public class PriceDataCollectorTest {

	// Both markets' pollers run at once in the pool, each into its own file, while main waits.
	@Test(timeout = 60000)
	public void collectsBothMarketsAtOnce() throws Exception {
		StandIn.start();
		// Two seconds old, so each record lies on today's pages.
		String time = StandIn.time(-2);
		StandIn.add("seobu.txt", "03;01;" + time + ";Cabbage;Haenam;10kg;Special;9000;20");
		StandIn.add("busan.txt", time + ";Onion;Changnyeong;20kg;14200;25");
		Path dir = Files.createTempDirectory("price");
		Path backup = Files.createTempDirectory("backup");
		// Set before main starts, so the run writes into this test's temporary folders.
		PriceDataCollector.pathFolder = dir + "/";
		PriceDataCollector.backupPathFolder = backup + "/";
		Thread main = new Thread(() -> PriceDataCollector.main(new String[0]));
		main.start();

		StandIn.await(backup, "By-Busan_*.txt");
		StandIn.await(dir, "Seobu-Gwangju.txt");
		// The Seobu line loses its two category fields, while the Busan line is stored as served.
		assertEquals(Arrays.asList(time + ";Cabbage;Haenam;10kg;Special;9000;20"), Files.readAllLines(dir.resolve("Seobu-Gwangju.txt")));
		assertEquals(Arrays.asList(time + ";Onion;Changnyeong;20kg;14200;25"), Files.readAllLines(dir.resolve("By-Busan.txt")));
		assertTrue(main.isAlive());
	}
}
