/*
 * Checks VinylManagerLogger against the real .vm_logs folder in the user's home, not a temporary
 * one. Logged entries and redirected System.out text must reach a log file once exit runs, and log
 * files must be purged by the timestamp in their names.
 */
package be.garvilia.vinylManager.tools.log;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class VinylManagerLoggerTest {

	private static final File DIR = new File(System.getProperty("user.home"), ".vm_logs");

	@Test
	void logsAndRedirectedOutputReachTheFileOnExit() throws IOException {
		VinylManagerLogger.log("marqueur-log");
		final PrintStream out = System.out;
		// With autoflush, each println reaches the logger's stream at once.
		System.setOut(new PrintStream(new VinylManagerLoggerOutputStream(), true));
		System.out.println("marqueur-sortie-été");
		System.setOut(out);
		VinylManagerLogger.exit();
		boolean found = false;
		// Any file may hold the markers, since other runs also leave logs in this folder.
		for (final File f : DIR.listFiles()) {
			final String text = Files.readString(f.toPath());
			found |= text.contains("marqueur-log") && text.contains("marqueur-sortie-été") && text.contains("Fermeture");
		}
		assertTrue(found);
	}

	@Test
	void logsOlderThan31DaysArePurged() throws IOException {
		DIR.mkdirs();
		final long day = 86400000L;
		// Names carry a millisecond timestamp: 32 days back is past the 31-day limit, while 30
		// days is within it.
		final File old = new File(DIR, "VM_" + (System.currentTimeMillis() - 32 * day) + ".log");
		final File recent = new File(DIR, "VM_" + (System.currentTimeMillis() - 30 * day) + ".log");
		// A name without a number must be kept, not break the purge.
		final File other = new File(DIR, "VM_notes.log");
		for (final File f : new File[] {old, recent, other}) {
			f.createNewFile();
		}
		VinylManagerLogger.deleteOldLogFiles();
		assertFalse(old.exists());
		assertTrue(recent.exists());
		assertTrue(other.exists());
	}
}
