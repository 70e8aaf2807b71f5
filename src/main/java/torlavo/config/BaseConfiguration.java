package torlavo.config;

import java.io.File;

/**
 * The output files of a run.
 */
public class BaseConfiguration {

	/**
	 * Overwritten from -debug on every run.
	 */
	public static boolean DEBUG = false;

	// The output folder, set by the start.
	private static String outputFolder = "output";

	/**
	 * The paths below are built at each call, so they follow the last folder set.
	 */
	public static void setOutputFolder(String folder) {
		outputFolder = folder;
	}

	public static String getTorlavoExceptionFilePath() {
		return outputFolder + File.separator + "torlavoException.txt";
	}

	public static String getApkExceptionFilePath() {
		return outputFolder + File.separator + "apkException.txt";
	}

	public static String getSymbolicPathFolder() {
		return outputFolder + File.separator + "path";
	}
}
