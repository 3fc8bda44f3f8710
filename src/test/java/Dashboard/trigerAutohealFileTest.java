/*
 * Tests that trigerAutohealFile.main() prints the log file, then runs the linuxAlgoAI shell script
 * found in the working directory, and reports how it ended. Before each test, user.dir and
 * java.io.tmpdir point at fresh temporary directories and both output streams go into one buffer;
 * afterwards all of it is put back.
 */
package Dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class trigerAutohealFileTest {

	@TempDir
	Path work;
	@TempDir
	Path temp;

	/**
	 * Cloned when the test instance is built, before redirect() runs, so restore() also undoes the
	 * os.name changes.
	 */
	private final Properties properties = (Properties) System.getProperties().clone();
	private final PrintStream out = System.out, err = System.err;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	@BeforeEach
	void redirect() {
		System.setProperty("user.dir", work.toString());
		System.setProperty("java.io.tmpdir", temp.toString());
		// Both streams share this autoflushing stream, so stdout and stderr text lands in one
		// buffer.
		PrintStream printed = new PrintStream(output, true);
		System.setOut(printed);
		System.setErr(printed);
	}

	@AfterEach
	void restore() {
		System.setProperties(properties);
		System.setOut(out);
		System.setErr(err);
	}

	private void helper(String body) throws Exception {
		Files.writeString(work.resolve("linuxAlgoAI"), "#!/bin/sh\n" + body + "\n");
	}

	private void log() throws Exception {
		Files.createDirectories(work.resolve("logs"));
		Files.writeString(work.resolve("logs/logFile.log"), "first log line\nsecond log line\n");
	}

	/**
	 * Resetting first means each call returns only its own run's output, which matters where a
	 * test calls run() twice.
	 */
	private String run() {
		output.reset();
		trigerAutohealFile.main();
		return output.toString();
	}

	@Test
	void runsHelperInTempDirectoryAfterPrintingLog() throws Exception {
		// The helper writes more than a pipe holds to both streams, which must not stall the run.
		helper("touch marker; head -c 1000000 /dev/zero; head -c 1000000 /dev/zero >&2");
		log();
		// Preemptive timeout runs main() on another thread and fails after ten seconds instead of
		// hanging.
		String printed = assertTimeoutPreemptively(Duration.ofSeconds(10), this::run);
		assertTrue(printed.contains("first log line\nsecond log line\n"), printed);
		assertTrue(printed.contains("Autoheal Completed !!"), printed);
		// The marker lands in the temp directory, which shows the script ran there rather than in
		// the working directory.
		assertTrue(Files.exists(temp.resolve("marker")));
	}

	@Test
	void reportsHelperExitCode() throws Exception {
		helper("exit 3");
		log();
		assertTrue(run().contains("Autoheal failed with exit code: 3"));
	}

	@Test
	void missingPieces() throws Exception {
		assertTrue(run().contains("linuxAlgoAI file not found"));
		helper("touch marker");
		assertTrue(run().contains("Log file not found"));
		// With the script present but no log file, the script is expected not to run.
		assertFalse(Files.exists(temp.resolve("marker")));
	}

	@Test
	void systemSelection() {
		System.setProperty("os.name", "Mac OS X");
		// A macOS name is expected to print nothing at all.
		assertEquals("", run());
		System.setProperty("os.name", "Windows 10");
		assertTrue(run().contains("Executable file not found in resources."));
	}
}
