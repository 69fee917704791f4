/*
 * Sends a collection to a remote server as encrypted JSON. The user's key from ServerCryptoTools
 * must exist first. The collection is then cloned, its main images are reduced and carried as
 * Base64 text, other images are dropped, and Gson serializes the result. The JSON is encrypted
 * with AES under that key and a fresh IV. It is posted to the send path with an Authorization
 * header holding an RSA-encrypted JSON of the username and a timestamp. Any failure reaches the
 * caller as a VinylManagerException.
 */
package be.garvilia.vinylManager.tools.importexport;

import be.garvilia.vinylManager.entities.Album;
import be.garvilia.vinylManager.entities.Collection;
import be.garvilia.vinylManager.exceptions.VinylManagerException;
import be.garvilia.vinylManager.properties.Language;
import be.garvilia.vinylManager.properties.Preferences;
import be.garvilia.vinylManager.tools.AesTools;
import be.garvilia.vinylManager.tools.RsaTools;
import be.garvilia.vinylManager.tools.ServerCryptoTools;
import be.garvilia.vinylManager.tools.Tools;
import be.garvilia.vinylManager.tools.log.VinylManagerLogger;

import com.google.gson.Gson;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.Response;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.Base64;

/**
 * Export pour le serveur
 *
 */
public final class VmServerExport {

    /**
     * Read once when the class is loaded, so a later change to the vm.server.url preference is not
     * seen by this field.
     */
    public static final String serverUrl = Preferences.getInstance().get("vm.server.url", "https://vm.example");

    private VmServerExport() {
    }

    public static void exportVmServer(Collection collection) throws VinylManagerException {
        ServerCryptoTools.UserKey uk = ServerCryptoTools.getKey();
        // Without a key, nothing is cloned or sent.
        if (uk == null) {
            VinylManagerLogger.log("Pas de clé");
            throw new VinylManagerException(Language.getInstance().get("error.export.vm.server"));
        }

        //Modifications
        Collection toSerial;
        try {
            toSerial = collection.clone();
        } catch (CloneNotSupportedException ex) {
            throw new VinylManagerException(Language.getInstance().get("error.export.vm.server"));
        }
        if (toSerial == null) {
            throw new VinylManagerException(Language.getInstance().get("error.export.vm.server"));

        }
        for (Album a : toSerial.getAlbums()) {
            if (a.getImage() != null && a.getImage().getContenu() != null) {
                // The reduced image is moved into the Base64 field and the binary content set to
                // null, so the JSON carries the image only as text.
                a.getImage().setB64ForServer((Base64.getEncoder().encodeToString(Tools.getReducedImageForAndroid(a.getImage().getContenu()))));
                a.getImage().setContenu(null);
            }
            if (a.getOtherImages() != null) {
                a.getOtherImages().clear();
            }
        }

        //Création du JSON
        Gson gson = new Gson();
        String body = gson.toJson(toSerial);
        //Chiffrage
        String iv = AesTools.generateIV();
        // The UTF-8 bytes of the JSON are encrypted with the user's AES key and this IV, then
        // Base64 encoded.
        String encryptedBody = Base64.getEncoder().encodeToString(AesTools.crypt(body.getBytes(Charset.forName("utf-8")), uk.getKey(), iv));
        //Envoi de la collection
        Client client = ClientBuilder.newClient();
        WebTarget target = client.target(serverUrl).path("send");
        Invocation.Builder builder = target.request();
        builder.header("Authorization", generateHeader(uk.getUsername()));

        try {
            // The body is the IV text directly followed by the Base64 ciphertext, with no
            // separator, sent as application/json.
            Response resp = builder.post(Entity.entity(iv + encryptedBody, "application/json"));
            resp.close();
            // Only a 2xx status means the server stored the collection.
            if (resp.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                // This exception is caught by the block below and replaced by the localized server
                // error, which keeps it as the cause.
                throw new VinylManagerException("Erreur du serveur " + resp.getStatus());
            }
            VinylManagerLogger.log("Export terminé");
        } catch (Exception e) {
            VinylManagerLogger.log("Erreur export", e);
            throw new VinylManagerException(Language.getInstance().get("error.export.vm.server"), e);
        } finally {
            // The client is closed on every path, success or failure.
            client.close();
        }

    }

    /**
     * Builds the Authorization value from the JSON of the username and the current time in
     * milliseconds. That JSON is UTF-8 encoded, encrypted with RsaTools and Base64 encoded. A new
     * timestamp is taken on each call.
     */
    private static String generateHeader(String username) throws VinylManagerException {
        VinylManagerLogger.log("Creation du header pour " + username);
        Header h = new Header(username);
        Gson gson = new Gson();
        String header = gson.toJson(h);
        return Base64.getEncoder().encodeToString(RsaTools.crypt(header.getBytes(Charset.forName("utf-8"))));
    }

    /**
     * Gson serializes its two fields, username and ts, as the header JSON.
     */
    private static class Header implements Serializable {

        private final String username;
        private final long ts;

        public Header(String username) {
            this.username = username;
            this.ts = System.currentTimeMillis();
        }

        public String getUsername() {
            return username;
        }

        public long getTs() {
            return ts;
        }

    }
}
