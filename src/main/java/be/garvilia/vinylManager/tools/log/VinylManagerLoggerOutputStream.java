package be.garvilia.vinylManager.tools.log;

import be.garvilia.vinylManager.tools.Tools;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Permet de rediriger les logs de type System.out/System.err dans le système de logs VinylManager
 * 
 */
public class VinylManagerLoggerOutputStream extends OutputStream {

	@Override
	public void write(final int b) throws IOException {
		// Single bytes go straight into the buffer, with no timestamp or line break.
		VinylManagerLogger.logFromOut(b);
	}

	@Override
	public void write(final byte[] bytes, final int off, final int len) throws IOException {
		// A PrintStream writes its encoded text here: decoded, it goes into the buffer as single characters.
		new String(bytes, off, len, Tools.defaultCharset).chars().forEach(VinylManagerLogger::logFromOut);
	}

	@Override
	public final void write(final byte[] bytes) throws IOException {
		// A whole array becomes one timestamped line.
		VinylManagerLogger.logFromOut(new String(bytes, Tools.defaultCharset));
	}
}
