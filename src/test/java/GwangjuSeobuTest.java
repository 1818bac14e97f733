import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class GwangjuSeobuTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	// Every category pair of each day from 2017-07-25 to 2017-08-25, page after page, 7 fields a
	// line with the price out of its font element.
	@Test(timeout = 20 * 60 * 1000)
	public void crawlsEveryPairOfEachDayIntoOneFile() throws Exception {
		// Twelve records, timed 05:10 to 05:21 and priced 9010 to 9021, fill more than one page of
		// ten.
		for (int i = 10; i < 22; i++)
			StandIn.add("seobu.txt", "03;01;2017-07-25 05:" + i + ":00;Cabbage;Haenam;10kg;Special;90" + i + ";" + i);
		// Only the 08-25 watermelon lies inside the range, while the 08-26 and 07-24 ones sit just
		// outside it.
		StandIn.add("seobu.txt", "17;02;2017-08-25 06:00:00;Watermelon;Damyang;1ea;Good;18000;5",
				"17;02;2017-08-26 06:00:00;Watermelon;Damyang;1ea;Good;17000;5",
				"17;02;2017-07-24 06:00:00;Watermelon;Damyang;1ea;Good;16000;5",
				"04;01;2017-08-01 06:00:00;Garlic;Namhae;1kg;Good;9000;5");
		new File("/home/hduser").mkdirs();
		GwangjuSeobu.main(new String[0]);
		// Joins only the crawler threads still alive, since those already finished are not listed
		// and need no wait.
		for (Thread thread : StandIn.threads(MultiThread1.class))
			thread.join();

		List<String> lines = Files.readAllLines(Paths.get("/home/hduser/Gwangju_Seobu_Market.txt"));
		assertEquals(13, lines.size());
		// The category fields are dropped and the price is stored as plain digits.
		assertTrue(lines.contains("2017-07-25 05:10:00;Cabbage;Haenam;10kg;Special;9010;10"));
		assertTrue(lines.contains("2017-08-25 06:00:00;Watermelon;Damyang;1ea;Good;18000;5"));
	}

	@Test(timeout = 60000)
	public void countsPagesInStepsOfHundred() throws Exception {
		StandIn.add("seobu.txt", "04;01;2017-09-01 06:00:00;Garlic;Namhae;1kg;Good;9000;5");
		assertEquals(100, GwangjuSeobu.getNumberOfPages(2017, 9, 1));
		assertEquals(0, GwangjuSeobu.getNumberOfPages(2017, 9, 2));
	}
}
