/**
 * Starts a WeatherDataCollector thread for the area code and output directory given as the two
 * required arguments; otherwise it prints a usage message and the current time in milliseconds.
 */
public class HourlyWeatherCollector {

	public static void main(String[] args) {
		String areaCode = "105";
		String output = "/home/hduser/data/weather/realtime";
		if(args == null || args.length != 2)
		{
			System.out.println("Area code and directory of output data are required!");
			System.out.print(System.currentTimeMillis());
			return;
		}
		else {
			areaCode = args[0];
			output = args[1];
		}
		WeatherDataCollector thread1 = new WeatherDataCollector(areaCode, output);
		thread1.start();
	}
}
