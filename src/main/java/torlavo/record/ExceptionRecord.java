package torlavo.record;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * Records the exceptions met on a path.
 */
public class ExceptionRecord {

	/**
	 * Appends the class name, the exception and the path's statements, one a line.
	 */
	public static void saveException(Exception e, String className, List<String> stmtList, String filePath) {
		File file = new File(filePath);
		// The absolute file is used so that a bare file name still has a parent folder.
		file.getAbsoluteFile().getParentFile().mkdirs();

		// Appends, so records from every method and every run into the same folder add up.
		try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)))) {
			writer.write(className + "\n" + e.getClass().getName() + ": " + e.getMessage() + "\n");
			for (String stmt : stmtList)
				writer.write(stmt + "\n");
			// A blank line ends each record.
			writer.write("\n");
		} catch (IOException ioe) {
			// A write failure is printed and does not stop the analysis.
			ioe.printStackTrace();
		}
	}
}
