/*
 * Compiles the Sample source into a temporary folder, places Broken.jimple beside it, and runs
 * Main.run once with -debug, sharing the printed output among the tests; other tests run Main.run
 * again with their own output folders. Checks look for a method's count line, as signature, units,
 * paths and errors, or for text in the files a run writes.
 */
package torlavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import torlavo.exception.internal.InvalidCommandOptionException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static String classes;

	private static String output;

	// What the start prints for the class Sample, run with -debug.
	private static String sample;

	@BeforeClass
	public static void analyseSample() throws Exception {
		classes = folder.newFolder("classes").getPath();
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "--release", "8", "-d", classes,
				"src/test/resources/Sample.java"));
		// Placed in the process dir so that Broken is loaded alongside the compiled classes.
		Files.copy(Paths.get("src/test/resources/Broken.jimple"), Paths.get(classes, "Broken.jimple"));
		output = folder.newFolder("output").getPath();
		sample = run("-process-dir", classes, "-class", "Sample", "-output-dir", output, "-debug");
	}

	private static String run(String... args) throws Exception {
		PrintStream standardOutput = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Auto-flush sends every line Main prints into the buffer.
		System.setOut(new PrintStream(buffer, true));
		try {
			Main.run(args);
		} finally {
			// Restored in finally, so a run that throws, as in the invalid-option test, does not
			// leave System.out redirected.
			System.setOut(standardOutput);
		}
		return buffer.toString();
	}

	private static String read(String... path) throws Exception {
		return new String(Files.readAllBytes(Paths.get(output, path)));
	}

	@Test
	public void startPrintsEachMethodAndWritesPaths() throws Exception {
		assertTrue(sample.contains("<Sample: int onParameter(int)>: 9 units, 2 paths, 0 errors\n"));
		// With -debug the explored paths are written under output/path; the branch on the unknown
		// parameter gives the two paths above.
		assertTrue(read("path", "pathInfo.txt").contains("if i0 <= 0 goto return 0\t onParameter"));
		assertTrue(read("path", "executePathInfo.txt").contains("if i0 <= 0 goto return 0"));

		// A fresh folder keeps this run's files apart; a bound of one path leaves the second
		// branch unexplored, giving 1 path and 8 units.
		String bounded = run("-process-dir", classes, "-class", "Sample", "-output-dir",
				folder.newFolder().getPath(), "-max-path-number", "1");
		assertTrue(bounded.contains("<Sample: int onParameter(int)>: 8 units, 1 paths, 0 errors\n"));
	}

	@Test
	public void invalidOptionsThrowTheUsage() throws Exception {
		// In order: -class missing, an unknown flag, a non-numeric bound and a class absent from
		// the process dir; each must throw, with the usage at the end of the message.
		String[][] invalid = { { "-process-dir", classes }, { "-process-dir", classes, "-class", "Sample", "-x" },
				{ "-process-dir", classes, "-class", "Sample", "-max-path-length", "many" },
				{ "-process-dir", classes, "-class", "Missing" } };
		for (String[] args : invalid) {
			try {
				run(args);
				fail();
			} catch (InvalidCommandOptionException e) {
				assertTrue(e.getMessage().endsWith(InvalidCommandOptionException.helpMessage));
			}
		}
	}

	@Test
	public void branchOnTheConstructorsFieldIsDecided() {
		assertTrue(sample.contains("<Sample: int onField()>: 8 units, 1 paths, 0 errors\n"));
	}

	@Test
	public void forkedPathsKeepTheirOwnLocals() {
		// Each path reaches its own return: y stays 1 on the path that skips y = 2.
		assertTrue(sample.contains("<Sample: int onCopy(int)>: 12 units, 2 paths, 0 errors\n"));
	}

	@Test
	public void classCastIsRecorded() throws Exception {
		assertTrue(sample.contains("TorlavoClassCastException: java.lang.String can not be cast to java.lang.Integer"));
		assertTrue(sample.contains("<Sample: java.lang.Integer badCast()>: 6 units, 1 paths, 1 errors\n"));
		// The class-cast finding also lands in apkException.txt with the path's statements, and in
		// error.txt as signature, tab, unit.
		assertTrue(read("apkException.txt").contains("TorlavoClassCastException"));
		assertTrue(read("apkException.txt").contains("(java.lang.Integer) \"abc\"\t badCast"));
		assertTrue(read("error.txt").contains("<Sample: java.lang.Integer badCast()>\t$r0 = (java.lang.Integer) \"abc\""));
	}

	@Test
	public void missingLocalIsRecorded() throws Exception {
		// A local read without any assignment raises TorlavoNoSuchElementException and counts as
		// one error unit.
		String broken = run("-process-dir", classes, "-class", "Broken", "-output-dir", folder.newFolder().getPath());
		assertTrue(broken.contains("TorlavoNoSuchElementException"));
		assertTrue(broken.contains("<Broken: int read()>: 5 units, 1 paths, 1 errors\n"));
	}

	@Test
	public void followedCallDecidesBranch() throws Exception {
		// seven() is followed and returns the constant 7, so onCall's branch is decided; the JDK
		// call in onJdkCall is not followed, and its unknown result forks two paths.
		assertTrue(sample.contains("<Sample: int onCall()>: 10 units, 1 paths, 0 errors\n"));
		assertTrue(read("path", "pathInfo.txt").contains("\n    return 7\t onCall  <Sample: int seven()>"));
		assertTrue(sample.contains("<Sample: int onJdkCall(java.lang.String)>: 10 units, 2 paths, 0 errors\n"));
	}

	@Test
	public void bodilessMethodIsRecorded() throws Exception {
		String shapeOutput = folder.newFolder().getPath();
		// The bodiless method still gets its count line, and its exception goes to
		// torlavoException.txt in this run's own output folder.
		assertTrue(run("-process-dir", classes, "-class", "Shape", "-output-dir", shapeOutput)
				.contains("<Shape: int area()>: 3 units, 1 paths, 0 errors\n"));
		assertTrue(new String(Files.readAllBytes(Paths.get(shapeOutput, "torlavoException.txt")))
				.contains("SymbolicValueProcessException: No body in <Shape: int area()>"));
	}

	@Test
	public void eachSolveCountsItsOwnUnits() {
		// seven() is solved last: its own 2 units and the constructor's 4.
		assertTrue(sample.contains("<Sample: int seven()>: 6 units, 1 paths, 0 errors\n"));
	}
}
