/*
 * Raised by Main.run for a bad command line; every message Main builds ends with helpMessage, as
 * the tests check.
 */
package torlavo.exception.internal;

import torlavo.exception.AbstractTorlavoException;

/**
 * An invalid command line option; its message ends with the usage.
 */
public class InvalidCommandOptionException extends AbstractTorlavoException {

	/**
	 * Matches the flags Main.run accepts: only -debug takes no value, and the listed defaults
	 * equal the ones Main passes to getOrDefault.
	 */
	public static String helpMessage = "usage: java -jar torlavo.jar -process-dir DIR -class NAME [options]\n"
			+ "  -process-dir DIR                  compiled classes, a jar, or .jimple files\n"
			+ "  -class NAME                       the class under analysis\n"
			+ "  -init-method-subsignature SUBSIG  the constructor run first, e.g. \"void <init>(int)\"\n"
			+ "  -max-path-number N                paths per method (default 100)\n"
			+ "  -max-path-length N                units per path (default 1000)\n"
			+ "  -output-dir DIR                   output folder (default output)\n"
			+ "  -debug                            write the paths to DIR/path";

	public InvalidCommandOptionException(String message) {
		super(message);
	}

}
