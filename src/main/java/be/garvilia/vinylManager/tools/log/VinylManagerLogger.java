package be.garvilia.vinylManager.tools.log;

import be.garvilia.vinylManager.tools.Tools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Gestion des logs dans VM.
 * 
 */
public final class VinylManagerLogger {
	
	/**Contenu à écrire dans le fichier de logs**/
	private final static StringBuilder sb = new StringBuilder();
	/**Fichier de logs**/
	private final static File logFile;
	/**Emplacement des logs**/
	private final static File logDir;
	/**Format date**/
	private final static DateFormat df = new SimpleDateFormat("dd/M/yyyy HH:mm:ss_SSS");
	/**Timer de lancement d'écriture des logs**/
	private final static Timer writeTimer = new Timer(true);
	
	static {
		logDir = new File(System.getProperty("user.home", "/temp"), ".vm_logs");
		if (!logDir.exists() || !logDir.isDirectory()) {
			logDir.mkdir();
		}
		// There is one file per launch, named by its start time in ms. deleteOldLogFiles parses
		// that number back, so the "VM_<millis>.log" form must stay.
		logFile = new File(logDir, "VM_" + System.currentTimeMillis() + ".log");
		// The timer thread is a daemon and does not keep the JVM open. Text still buffered at exit
		// is written only if exit() is called.
		TimerTask writeTask = new TimerTask() {
			@Override
			public void run() {
				writeLogToFile();
			}
		};
		//Exécution du timer des logs, 1 sec après le début, toutes les 10 sec
		writeTimer.scheduleAtFixedRate(writeTask, 1000, 10000);
	}
	
	private VinylManagerLogger() { }
	
	/**
	 * Journalisant une information, ajoute la date d'écriture et l'appelant dans le logs.
	 * @param text Texte à journaliser
	 */
	public static synchronized void log(final String text) {
		// getCaller reads a fixed stack depth, so it must be called directly from a log method.
		sb.append(getCallTime()).append(" - ").append(getCaller()).append(" - ").append(text).append("\r\n");
	}

	/**
	 * Journalisant une information plus exception, ajoute la date d'écriture et l'appelant dans le logs.
	 * @param text Texte à journaliser
	 * @param exception Exception à tracer
	 */
	public static synchronized void log(final String text, final Throwable exception) {
		sb.append(getCallTime()).append(" - ").append(getCaller()).append(" - ").append(text).append("\r\n");
		sb.append(Tools.getStackTrace(exception)).append("\r\n");
	}

	/**
	 * Journalisant uniquement un exception, ajoute la date d'écriture et l'appelant dans le logs.
	 * @param exception Exception à tracer
	 */
	public static synchronized void log(final Throwable exception) {
		sb.append(getCallTime()).append(" - ").append(getCaller()).append(" - ").append(Tools.getStackTrace(exception)).append("\r\n");
	}
	
	/**
	 * Journalisation de logs de type System.out.print/System.err.print
	 * Ne doit pas être utilisé manuellement
	 * @param log Texte à journaliser
	 */
	protected static synchronized void logFromOut(final String log) {
		sb.append(getCallTime()).append(" - ").append(log).append("\r\n");
	}
	
	/**
	 * Journalisation de logs de type System.out.print/System.err.print
	 * Ne doit pas être utilisé manuellement
	 * @param b Caractère à journaliser
	 */
	protected static synchronized void logFromOut(final int b) {
		sb.append((char)b);
	}
	
	/**
	 * Retourne l'heure de l'appel au format dd/M/yyyy HH:mm:ss_SSS
	 * @return l'heure de l'appel
	 */
	private static String getCallTime() {
		// SimpleDateFormat holds mutable state. Here only synchronized methods reach it, so calls
		// never overlap.
		return df.format(new Date());
	}
	
	/**
	 * Retourne l'appelant de la fonction log
	 * @return l'appelant de la fonction log
	 */
	private static String getCaller() {
		//0=getStackTrace, 1=getCaller, 2=log, 3=appelant de log
		final StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
		return ste.getClassName() + ":" + ste.getMethodName() + ":" + ste.getLineNumber();
	}
	
	/**
	 * Ecriture des logs
	 */
	public static synchronized void writeLogToFile() {
		final String toWrite = sb.toString();
		if (toWrite.length() > 0) {
			System.out.println(toWrite);
		}
		sb.delete(0, sb.length());
		FileWriter fstream = null;
		BufferedWriter out = null;
		try {
			// Append mode: every run adds to the same file. An empty buffer still opens the file.
			fstream = new FileWriter(logFile, true);
			out = new BufferedWriter(fstream);
			out.write(toWrite);
		} catch (IOException ex) {
			// Puts the unwritten text back so the next run retries it. The IOException is then
			// logged after it.
			sb.append(toWrite);
			VinylManagerLogger.log(ex);
		} finally {
			Tools.closeQuietly(out);
			Tools.closeQuietly(fstream);
		}
	}
	
	/**
	 * Suppression des fichiers de logs
	 */
	public static synchronized void deleteOldLogFiles() {
		File[] logs = logDir.listFiles();
		// 2678400000 ms is 31 days (31 × 86400 × 1000). Files whose start time is older than that
		// are removed.
		final long old = System.currentTimeMillis() - (2678400000L);
		VinylManagerLogger.log("Suppression des fichiers de logs < " + old);
		for (File log : logs) {
			String logName = log.getName();
			if (logName.startsWith("VM_") && logName.endsWith(".log")) {
				// Strips the 3-char "VM_" prefix and the 4-char ".log" suffix, so "VM_12345.log"
				// gives "12345".
				logName = logName.substring(3, logName.length() - 4);
				try {
					long logTime = Long.parseLong(logName);
					if (logTime < old) {
						VinylManagerLogger.log("Suppression de " + logName);
						if (!log.delete()) {
							// A file that cannot be deleted now is deleted again when the JVM
							// exits.
							log.deleteOnExit();
						}
					}
				} catch (NumberFormatException e) {
					//Nom de fichier non conforme, ignoré
				}
			}
		}
	}
	
	/**
	 * Fermeture du système de logs
	 */
	public static synchronized void exit() {
		VinylManagerLogger.log("Fermeture");
		writeTimer.cancel();
		// Cancel stops later timer runs. This last write flushes the rest, including the
		// "Fermeture" line.
		writeLogToFile();
	}
}
