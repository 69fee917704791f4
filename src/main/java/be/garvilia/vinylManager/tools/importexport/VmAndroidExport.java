/*
 * Saves a slimmed copy of a collection to a file through SerialAndZip. The collection is cloned,
 * and each album's main image content is replaced by the version from
 * Tools.getReducedImageForAndroid. The album's other images are then emptied before saving.
 */
package be.garvilia.vinylManager.tools.importexport;

import be.garvilia.vinylManager.entities.Album;
import be.garvilia.vinylManager.entities.Collection;
import be.garvilia.vinylManager.exceptions.VinylManagerException;
import be.garvilia.vinylManager.properties.Language;
import be.garvilia.vinylManager.tools.SerialAndZip;
import be.garvilia.vinylManager.tools.Tools;

import java.io.File;

/**
 * Export à destination d'une application Android
 *
 */
public final class VmAndroidExport {

    private VmAndroidExport() {
    }

    public static void exportVmAndroid(File f, Collection collection) throws VinylManagerException {
        Collection toSerial;
        try {
            // The edits below apply to the clone. A clone failure and a null clone both end in the
            // same localized error.
            toSerial = collection.clone();
        } catch (CloneNotSupportedException ex) {
            throw new VinylManagerException(Language.getInstance().get("error.export.vm.lite"));
        }
        if (toSerial == null) {
            throw new VinylManagerException(Language.getInstance().get("error.export.vm.lite"));

        }

        //Modifications
        for (Album a : toSerial.getAlbums()) {
            // Albums without a main image, or without image content, keep their image as is.
            if (a.getImage() != null && a.getImage().getContenu() != null) {
                a.getImage().setContenu(Tools.getReducedImageForAndroid(a.getImage().getContenu()));
            }
            if (a.getOtherImages() != null) {
                a.getOtherImages().clear();
            }
        }
        SerialAndZip.save(toSerial, f);
    }

}
