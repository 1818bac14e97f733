import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Test helper: starts stubs/SiteStandIn.java on a free port with an empty data folder of the test's
 * and points this JVM's proxy at it, as the README does for a user.
 */
class StandIn {

	static Path data;

	static void start() throws Exception {
		data = Files.createTempDirectory("stand-in");
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SiteStandIn.java",
				"" + port, data.toString()).redirectErrorStream(true).redirectOutput(new File("target/stand-in.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		for (int tries = 0;; tries++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return;
			} catch (IOException e) {
				if (tries == 150)
					throw e;
				Thread.sleep(200);
			}
		}
	}

	static void add(String file, String... lines) throws IOException {
		Files.write(data.resolve(file), Arrays.asList(lines), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	// The time the given number of seconds from now, as the sites write it.
	static String time(int seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + seconds * 1000L));
	}

	// Waits for a file in the folder that matches the glob, then a second more for its pass to end.
	static Path await(Path folder, String glob) throws Exception {
		while (true) {
			try (DirectoryStream<Path> files = Files.newDirectoryStream(folder, glob)) {
				for (Path file : files) {
					Thread.sleep(1000);
					return file;
				}
			}
			Thread.sleep(200);
		}
	}

	static List<Thread> threads(Class<?> type) {
		List<Thread> threads = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (type.isInstance(thread))
				threads.add(thread);
		return threads;
	}
}
