/*
 * Static run-wide settings: Main writes the path bounds and init subsignature from its flags,
 * whose defaults equal the initial values here, and the rest of the analysis reads them through
 * the getters.
 */
package torlavo.config;

import torlavo.execution.SymbolicInstrumenter;

/**
 * The bounds and hooks of the symbolic execution.
 */
public class SymbolicConfiguration {

	// The subsignature of the init method; null takes the first constructor.
	private static String initMethodSubsignature = null;

	private static int maxPathLength = 1000;

	private static int maxPathNumber = 100;

	/**
	 * Can be replaced by a caller; the default ignores the statement hooks and prints each
	 * reported exception on one line.
	 */
	private static SymbolicInstrumenter symbolicInstrumenter = new SymbolicInstrumenter();

	public static String init_method_subsignature() {
		return initMethodSubsignature;
	}

	public static void set_init_method_subsignature(String subsignature) {
		initMethodSubsignature = subsignature;
	}

	public static int max_path_length() {
		return maxPathLength;
	}

	public static void set_max_path_length(int length) {
		maxPathLength = length;
	}

	public static int max_path_number() {
		return maxPathNumber;
	}

	public static void set_max_path_number(int number) {
		maxPathNumber = number;
	}

	public static SymbolicInstrumenter getSymbolicInstrumenter() {
		return symbolicInstrumenter;
	}

	public static void setSymbolicInstrumenter(SymbolicInstrumenter instrumenter) {
		symbolicInstrumenter = instrumenter;
	}
}
