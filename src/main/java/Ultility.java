import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;

/**
 * File helpers of the crawlers: the storage file keeps every pass, and a backup is a copy of it.
 */
public class Ultility {

	// Appends each item as one line, so the storage file keeps the earlier passes.
	public static void saveData(HashSet<String> items, String storagePathFile) throws IOException
	{
		BufferedWriter bw = new BufferedWriter(new FileWriter(storagePathFile, true));
		for(String item : items)
		{
			bw.write(item);
			bw.newLine();
		}
		bw.close();
	}

	// Copies the storage file to the backup file, only when the pass found new items.
	public static void backupData(String storagePathFile, String backupPathFile, boolean hasNewItems) throws IOException
	{
		if(hasNewItems)
			Files.copy(Paths.get(storagePathFile), Paths.get(backupPathFile), StandardCopyOption.REPLACE_EXISTING);
	}
}
