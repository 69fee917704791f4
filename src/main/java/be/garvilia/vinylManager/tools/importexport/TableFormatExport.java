/*
 * Writes a collection as a table, either an .xlsx sheet through Apache POI or a
 * semicolon-separated CSV through OpenCSV. exportTable first builds every row as a list of strings
 * with getDatas. It then hands the same headers and rows to the chosen writer, so both formats
 * carry identical content. Rows stand for an album, a disque or a track, depending on the flags of
 * the selected TableFormatExportField values. getValue turns one field of one row into text.
 */
package be.garvilia.vinylManager.tools.importexport;

import be.garvilia.vinylManager.entities.Album;
import be.garvilia.vinylManager.entities.Collection;
import be.garvilia.vinylManager.entities.Disque;
import be.garvilia.vinylManager.entities.Titre;
import be.garvilia.vinylManager.exceptions.VinylManagerException;
import be.garvilia.vinylManager.properties.Canaux;
import be.garvilia.vinylManager.properties.Preferences;
import be.garvilia.vinylManager.properties.Support;
import be.garvilia.vinylManager.properties.Taille;
import be.garvilia.vinylManager.properties.Vitesse;

import com.opencsv.CSVWriterBuilder;
import com.opencsv.ICSVWriter;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Export de la collection au format tableau (Excel ou CSV)
 *
 */
public final class TableFormatExport {

    /**
     * Private constructor: the class only offers static methods.
     */
    private TableFormatExport() {
    }

    /**
     * fields gives both the column order and the row granularity, and csv picks the format. An
     * IOException from either writer reaches the caller as a VinylManagerException.
     */
    public static void exportTable(File f, Collection c, List<TableFormatExportField> fields, boolean csv) throws VinylManagerException {
        List<List<String>> datas = getDatas(c, fields);
        //Données construites : écriture
        if (csv) {
            writeCsv(f, fields, datas);
        } else {
            writeXlsx(f, fields, datas);
        }
    }

    /**
     * The header goes in row 0 with a solid coloured fill, and data row i goes in sheet row i + 1.
     * The try block closes both the workbook and the output stream. A failure to open or write the
     * file is wrapped in VinylManagerException.
     */
    private static void writeXlsx(File f, List<TableFormatExportField> fields, List<List<String>> datas) throws VinylManagerException {
        //Ecriture
        try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream os = new FileOutputStream(f)) {
            Sheet s = wb.createSheet("Export");
            String[] header = getHeaders(fields);
            // One style object is created and shared by all header cells, since each
            // createCellStyle call adds a new style to the workbook.
            XSSFCellStyle headerStyle = wb.createCellStyle();
            headerStyle.setFillForegroundColor(getColor("#CBB5FF"));
            headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            for (int i = 0; i < header.length; i++) {
                writeCell(s, 0, i, header[i]);
                // writeCell skips null, so the cell is fetched again through getCell, which
                // creates it if needed, before the style is applied.
                TableFormatExport.getCell(s, 0, i).setCellStyle(headerStyle);
            }

            for (int i = 0; i < datas.size(); i++) {
                for (int j = 0; j < datas.get(i).size(); j++) {
                    // A null value is skipped by writeCell, leaving that cell absent and blank in
                    // the sheet.
                    writeCell(s, i + 1, j, datas.get(i).get(j));
                }
            }
            for (int i = 0; i <= header.length; i++) {
                s.autoSizeColumn(i);
            }
            // Nothing reaches the file before this call; the whole sheet is built in memory first.
            wb.write(os);

        } catch (IOException e) {
            throw new VinylManagerException(e);
        }

    }

    /**
     * Parses a hex colour string with Color.decode; a string it cannot parse throws
     * NumberFormatException, which is not caught here.
     */
    private static XSSFColor getColor(String s) {
        return new XSSFColor(Color.decode(s), null);
    }

    /**
     * Null means no value, and no row or cell is created for it.
     */
    private static void writeCell(Sheet sheet, int row, int col, String value) {
        if (value == null) {
            return;
        }
        Cell c = getCell(sheet, row, col);
        c.setCellValue(value);
    }

    /**
     * Creates the row and then the cell only when absent, so repeated calls for the same position
     * return the same cell instead of replacing an existing row.
     */
    private static Cell getCell(Sheet sheet, int row, int col) {
        Row r = sheet.getRow(row);
        if (r == null) {
            r = sheet.createRow(row);
        }
        Cell c = r.getCell(col);
        if (c == null) {
            c = r.createCell(col);
        }
        return c;
    }

    /**
     * Writes the header line, then one line per row, with ';' as separator. The file is opened in
     * the resource expression, so a failure to create it also ends up as VinylManagerException.
     */
    private static void writeCsv(File f, List<TableFormatExportField> fields, List<List<String>> datas) throws VinylManagerException {
        try (ICSVWriter writer = new CSVWriterBuilder(new FileWriter(f))
                .withSeparator(';')
                .build()) {
            writer.writeNext(getHeaders(fields));
            for (List<String> line : datas) {
                // Each row holds exactly one value per field, so every line lines up with the
                // header.
                writer.writeNext(line.toArray(String[]::new));
            }
        } catch (IOException e) {
            throw new VinylManagerException(e);
        }

    }

    /**
     * Column titles are the fields' toString values, in the same order as fields: the translated
     * label, or the raw key when no translation exists.
     */
    private static String[] getHeaders(List<TableFormatExportField> fields) {
        String[] header = new String[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            header[i] = fields.get(i).toString();
        }
        return header;
    }

    /**
     * With no disque or track field, each album gives one row. With a track field, each track of
     * each disque gives a row, face A tracks before face B. With only disque fields, each disque
     * gives a row. Take an album of two disques: the first has two face A tracks and one face B
     * track, the second one face A track. It gives 1, 4 or 2 rows in these modes. Albums without
     * disques, or disques without tracks, then yield no row.
     */
    private static List<List<String>> getDatas(Collection c, List<TableFormatExportField> fields) {
        boolean hasDisque = hasDisque(fields);
        boolean hasPiste = hasTitre(fields);
        List<List<String>> ret = new ArrayList<>();
        for (Album a : c.getAlbums()) {
            if (!hasDisque && !hasPiste) {
                List<String> current = new ArrayList<>();
                for (TableFormatExportField field : fields) {
                    // In album mode d and t are null and disqueNum is 0. Only album fields are
                    // selected then, so getValue never reads them.
                    current.add(getValue(field, a, null, 0, true, null));
                }
                ret.add(current);
            } else {
                // Disques are numbered from 1 in their list order.
                int disqueNum = 0;
                for (Disque d : a.getDisques()) {
                    disqueNum++;
                    // A track field takes precedence, so disque columns are repeated on every
                    // track row of that disque.
                    if (hasPiste) {
                        for (Titre t : d.getFaceA()) {
                            List<String> current = new ArrayList<>();
                            for (TableFormatExportField field : fields) {
                                current.add(getValue(field, a, d, disqueNum, true, t));
                            }
                            ret.add(current);
                        }
                        for (Titre t : d.getFaceB()) {
                            List<String> current = new ArrayList<>();
                            for (TableFormatExportField field : fields) {
                                // false marks these rows as face B for the face column.
                                current.add(getValue(field, a, d, disqueNum, false, t));
                            }
                            ret.add(current);
                        }
                    } else {
                        List<String> current = new ArrayList<>();
                        for (TableFormatExportField field : fields) {
                            // No track here, so t is null. The face flag is passed as true, but
                            // face is a track field and is never selected in this branch.
                            current.add(getValue(field, a, d, disqueNum, true, null));
                        }
                        ret.add(current);
                    }
                }
            }
        }
        return ret;
    }

    private static String getValue(TableFormatExportField field, Album a, Disque d, int disqueNum, boolean faceA, Titre t) {
        // A new formatter is built for every cell from the date.format preference, so no formatter
        // instance is shared between calls.
        DateFormat df = new SimpleDateFormat(Preferences.getInstance().get("date.format", "dd/MM/yyyy"));
        switch (field) {
            case artiste:
                return a.getArtiste();
            case titre:
                return a.getTitre();
            case compositeur:
                return a.getCompositeur();
            case reference:
                return a.getReference();
            case editeur:
                return a.getEditeur();
            case annee:
                return a.getAnnee();
            case anneeParution:
                return a.getAnneeParution();
            case pays:
                return a.getPays();
            case chef:
                return a.getChef();
            case orchestre:
                return a.getOrchestre();
            case musiciens:
                return a.getMusiciens();
            case etatAlbum:
                return a.getEtat();
            case commentaire:
                return a.getCommentaire();
            case etoiles:
                // The rating plus an optional half: a rating of 3 with the half flag set gives
                // "3.5", without it "3".
                return a.getCote() + (a.getCoteDemi() ? ".5" : "");
            case genre:
                return a.getGenre();
            case valeur:
                return a.getValeur();
            case support:
                // The stored support value is mapped through Support.getSupport to its display
                // name; taille, vitesse and canaux below work the same way.
                return Support.getSupport(a.getSupport()).getName();
            case parolier:
                return a.getParolier();
            case location:
                return a.getLocation();
            case possede:
                // Boolean flags appear as "X" when true and as an empty cell otherwise.
                return a.getPossede() ? "X" : "";
            case dateAchat:
                // A missing date gives an empty string rather than null, so the cell is still
                // written.
                if (a.getDateAchat() == null) {
                    return "";
                }
                return df.format(a.getDateAchat());
            case dateLavage:
                if (a.getDateLavage() == null) {
                    return "";
                }
                return df.format(a.getDateLavage());
            case compilation:
                return a.getCompliation() ? "X" : "";
            case numDisque:
                return "" + disqueNum;
            case etatDisque:
                return d.getEtat();
            case taille:
                return Taille.getTaille(d.getTaille()).getName();
            case vitesse:
                return Vitesse.getVitesse(d.getVitesse()).getName();
            case couleur:
                return d.getCouleur();
            case canaux:
                return Canaux.getCanaux(d.getCanaux()).getName();
            case face:
                // The face comes from which list getDatas took the track from, not from the track
                // itself.
                return (faceA ? "A" : "B");
            case numPiste:
                return "" + t.getNum();
            case piste:
                return t.getNom();
            case duree:
                return "" + t.getDuree();
            case pisteArtiste:
                return t.getArtiste();
            case pisteAnnee:
                return t.getAnnee();
            default:
                return "/";
        }
    }

    /**
     * True when at least one selected field needs a disque; an empty list gives false.
     */
    private static boolean hasDisque(List<TableFormatExportField> fields) {
        for (TableFormatExportField f : fields) {
            if (f.isHasDisque()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when at least one selected field needs a track; an empty list gives false.
     */
    private static boolean hasTitre(List<TableFormatExportField> fields) {
        for (TableFormatExportField f : fields) {
            if (f.isHasTitre()) {
                return true;
            }
        }
        return false;
    }
}
