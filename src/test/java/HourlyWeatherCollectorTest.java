import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class HourlyWeatherCollectorTest {

	// One argument prints the message and starts nothing; an area and a folder save the area's
	// stations, and those of no other area, into a file of the pass.
	@Test(timeout = 60000)
	public void savesTheStationsOfTheArea() throws Exception {
		StandIn.start();
		StandIn.add("weather.txt", "105;Chuncheon;Cloudy;-3.2;61;W 1.8", "105;Wonju;Clear;-1.0;50;N 1.0",
				"109;Seoul;Haze;-1.1;52;NW 2.0");
		Path dir = Files.createTempDirectory("weather");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		HourlyWeatherCollector.main(new String[] {"105"});
		System.setOut(out);
		assertTrue(printed.toString().startsWith("Area code and directory of output data are required!"));
		assertTrue(StandIn.threads(WeatherDataCollector.class).isEmpty());

		HourlyWeatherCollector.main(new String[] {"105", dir.toString()});
		Path file = StandIn.await(dir, "105_*.txt");
		assertEquals(new HashSet<String>(Arrays.asList("Chuncheon;Cloudy;-3.2;61;W 1.8", "Wonju;Clear;-1.0;50;N 1.0")),
				new HashSet<String>(Files.readAllLines(file)));
	}
}
