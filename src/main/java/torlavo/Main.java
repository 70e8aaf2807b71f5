/*
 * Runs the analysis from the command line: run parses the flags into a map, puts the path bounds,
 * init subsignature, debug flag and output folder into static configuration, reloads Soot's scene
 * from the process directory, then solves each method of the named class with one engine. For each
 * method it prints a count line and writes its error units to error.txt. Bad input surfaces as
 * InvalidCommandOptionException, which main prints before exiting with status 1 and which run
 * passes to its caller, as the tests use.
 */
package torlavo;

import torlavo.config.BaseConfiguration;
import torlavo.config.SymbolicConfiguration;
import torlavo.exception.internal.InvalidCommandOptionException;
import torlavo.execution.SymbolicEngine;
import torlavo.util.MethodSynchronize;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import soot.G;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.Unit;
import soot.options.Options;

/**
 * The start: analyses each method of one class.
 */
public class Main {

	/**
	 * Flags that consume the next argument as their value; -debug is the only flag that takes
	 * none.
	 */
	private static final List<String> VALUE_OPTIONS = Arrays.asList("-process-dir", "-class",
			"-init-method-subsignature", "-max-path-number", "-max-path-length", "-output-dir");

	public static void main(String[] args) throws IOException {
		try {
			run(args);
		} catch (InvalidCommandOptionException e) {
			System.out.println(e.getMessage());
			System.exit(1);
		}
	}

	public static void run(String[] args) throws InvalidCommandOptionException, IOException {
		Map<String, String> options = new HashMap<>();
		// A repeated flag overwrites its earlier value, and a value flag given as the last
		// argument throws, e.g. a trailing "-class".
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-debug"))
				options.put(args[i], "");
			else if (VALUE_OPTIONS.contains(args[i]) && i + 1 < args.length)
				options.put(args[i], args[++i]);
			else
				throw new InvalidCommandOptionException("Unknown option or missing value: " + args[i] + ", "
						+ InvalidCommandOptionException.helpMessage);
		}
		if (!options.containsKey("-process-dir") || !options.containsKey("-class"))
			throw new InvalidCommandOptionException(
					"-process-dir and -class are required, " + InvalidCommandOptionException.helpMessage);
		try {
			// A non-numeric bound such as "many" fails here, and its NumberFormatException is
			// rewrapped so the message ends with the usage.
			SymbolicConfiguration.set_max_path_number(Integer.parseInt(options.getOrDefault("-max-path-number", "100")));
			SymbolicConfiguration.set_max_path_length(Integer.parseInt(options.getOrDefault("-max-path-length", "1000")));
		} catch (NumberFormatException e) {
			throw new InvalidCommandOptionException(e.getMessage() + ", " + InvalidCommandOptionException.helpMessage);
		}
		SymbolicConfiguration.set_init_method_subsignature(options.get("-init-method-subsignature"));
		BaseConfiguration.DEBUG = options.containsKey("-debug");
		String outputDir = options.getOrDefault("-output-dir", "output");
		BaseConfiguration.setOutputFolder(outputDir);

		// Clears Soot's global singletons so each run in the same JVM, as in the tests, starts
		// from an empty scene and default options.
		G.reset();
		Options.v().set_process_dir(Collections.singletonList(options.get("-process-dir")));
		Options.v().set_allow_phantom_refs(true);
		Scene.v().loadNecessaryClasses();
		// With phantom false an unknown name yields null instead of a phantom class, so it fails
		// the check below.
		SootClass sootClass = Scene.v().getSootClassUnsafe(options.get("-class"), false);
		if (sootClass == null || !sootClass.isApplicationClass())
			throw new InvalidCommandOptionException("Class " + options.get("-class") + " is not in the process dir, "
					+ InvalidCommandOptionException.helpMessage);

		// Creates the output folder along with its path subfolder; the FileWriter for error.txt
		// needs that folder to exist.
		new File(BaseConfiguration.getSymbolicPathFolder()).mkdirs();
		SymbolicEngine engine = new SymbolicEngine(sootClass,
				new BufferedWriter(new FileWriter(new File(outputDir, "error.txt"))));
		for (SootMethod method : MethodSynchronize.getSootMethods(sootClass)) {
			int unitNumber = engine.solve(method);
			System.out.println(method.getSignature() + ": " + unitNumber + " units, " + engine.getPathNumber()
					+ " paths, " + engine.getErrorUnitSet().size() + " errors");
			for (Unit unit : engine.getErrorUnitSet())
				engine.getErrorWriter().write(method.getSignature() + "\t" + unit + "\n");
		}
		// Closing flushes the buffered writer, so the last error lines reach the file.
		engine.getErrorWriter().close();
	}
}
