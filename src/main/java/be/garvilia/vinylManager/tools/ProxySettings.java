/*
 * Copies the HTTP and HTTPS proxy preferences into the system properties http.proxyHost,
 * http.proxyPort, https.proxyHost and https.proxyPort that Java networking reads. When no proxy
 * URL is set it clears them, so a proxy set earlier stops applying.
 */
package be.garvilia.vinylManager.tools;

import be.garvilia.vinylManager.properties.Preferences;
import be.garvilia.vinylManager.tools.log.VinylManagerLogger;

public final class ProxySettings {

	private ProxySettings() {
	}

	public static final void setProxy() {
		final String httpProxy = Preferences.getInstance().get("http.proxy.url");
		if (httpProxy != null && !httpProxy.isEmpty()) {
			// A missing port preference, or one that is not an integer, leaves the default 80 (443
			// for HTTPS below); the parse failure is only logged.
			int port = 80;
			try {
				port = Integer.parseInt(Preferences.getInstance().get("http.proxy.port", "80"));
			} catch (final NumberFormatException ex) {
				VinylManagerLogger.log("Erreur de récupération du port du proxy HTTP");
			}
			System.setProperty("http.proxyHost", httpProxy);
			System.setProperty("http.proxyPort", "" + port);
			VinylManagerLogger.log("HTTP proxy : " + httpProxy + ":" + port);
		} else {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			VinylManagerLogger.log("No HTTP proxy");
		}

		final String httpsProxy = Preferences.getInstance().get("https.proxy.url");
		if (httpsProxy != null && !httpsProxy.isEmpty()) {
			int port = 443;
			try {
				port = Integer.parseInt(Preferences.getInstance().get("https.proxy.port", "443"));
			} catch (final NumberFormatException ex) {
				VinylManagerLogger.log("Erreur de récupération du port du proxy HTTPS");
			}
			System.setProperty("https.proxyHost", httpsProxy);
			System.setProperty("https.proxyPort", "" + port);
			VinylManagerLogger.log("HTTPS proxy : " + httpsProxy + ":" + port);
		} else {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
			VinylManagerLogger.log("No HTTPS proxy");
		}
	}

}
