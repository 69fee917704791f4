/*
 * Stores an object as Java serialization inside a zip archive holding one deflated entry, and
 * reads it back through a class filter. save serializes fully into memory before opening the
 * target file. load inflates the first entry into memory and deserializes it. Every failure
 * becomes a VinylManagerException carrying a localized message.
 */
package be.garvilia.vinylManager.tools;

import be.garvilia.vinylManager.exceptions.VinylManagerException;
import be.garvilia.vinylManager.properties.Language;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class SerialAndZip {

	/**
	 * Chunk size used when copying bytes in both directions.
	 */
	private static final int BUFFER = 2048;

	/**
	 * Deserialization accepts only classes under be.garvilia.vinylManager and java, subpackages
	 * included. Any other class makes readObject fail.
	 */
	private static final ObjectInputFilter LOAD_FILTER = ObjectInputFilter.Config
			.createFilter("be.garvilia.vinylManager.**;java.**;!*");

	public static void save(final Object o, final File f) throws VinylManagerException {

		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		FileOutputStream dest = null;
		CheckedOutputStream checksum = null;
		BufferedOutputStream buff = null;
		ZipOutputStream out = null;
		ByteArrayInputStream fi = null;
		BufferedInputStream buffi = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			// The object graph must be Serializable, otherwise NotSerializableException, an
			// IOException, is reported as a save error before the target file is opened, so an
			// existing file stays intact.
			oos.writeObject(o);
			oos.flush();
			baos.flush();

			dest = new FileOutputStream(f.getAbsolutePath());
			checksum = new CheckedOutputStream(dest, new CRC32());
			buff = new BufferedOutputStream(checksum);
			out = new ZipOutputStream(buff);
			out.setMethod(ZipOutputStream.DEFLATED);
			out.setLevel(Deflater.BEST_COMPRESSION);

			byte[] data = new byte[BUFFER];
			fi = new ByteArrayInputStream(baos.toByteArray());
			buffi = new BufferedInputStream(fi, BUFFER);
			// The name is fixed; load ignores it and reads whatever entry comes first.
			final ZipEntry entry = new ZipEntry("temp.file");
			out.putNextEntry(entry);
			int count;
			while ((count = buffi.read(data, 0, BUFFER)) != -1) {
				out.write(data, 0, count);
			}
			out.closeEntry();
			// Closing here writes the zip trailer through buff to dest, so a failure (a full disk)
			// fails the save instead of being dropped.
			out.close();

		} catch (final IOException ex) {
			throw new VinylManagerException(Language.getInstance().get("error.save.message"), ex);
		} catch (final Exception ex) {
			throw new VinylManagerException(Language.getInstance().get("error.save.message"), ex);
		} finally {
			// After a failure, out is closed first, before the streams it writes through.
			Tools.closeQuietly(buffi);
			Tools.closeQuietly(fi);
			Tools.closeQuietly(out);
			Tools.closeQuietly(buff);
			Tools.closeQuietly(checksum);
			Tools.closeQuietly(dest);
			Tools.closeQuietly(oos);
			Tools.closeQuietly(baos);
		}
	}

	public static Object load(final File f) throws VinylManagerException {

		BufferedOutputStream dest = null;
		FileInputStream fis = null;
		BufferedInputStream buffi = null;
		ZipInputStream zis = null;
		ByteArrayOutputStream baos = null;
		InputStream is = null;
		ObjectInputStream ois = null;

		try {
			fis = new FileInputStream(f.getAbsolutePath());
			buffi = new BufferedInputStream(fis);
			zis = new ZipInputStream(buffi);
			// Only the first entry is read; if the archive has none, nothing is copied and the
			// ObjectInputStream constructor below fails with EOFException on the empty bytes.
			zis.getNextEntry();
			byte[] data = new byte[BUFFER];
			baos = new ByteArrayOutputStream();
			dest = new BufferedOutputStream(baos, BUFFER);
			int count;
			while ((count = zis.read(data, 0, BUFFER)) != -1) {
				dest.write(data, 0, count);
			}
			dest.flush();

			is = new ByteArrayInputStream(baos.toByteArray());
			ois = new ObjectInputStream(is);
			// Must come before readObject, since ObjectInputStream refuses a filter change once
			// reading has begun.
			ois.setObjectInputFilter(LOAD_FILTER);
			return ois.readObject();

		} catch (final IOException ex) {
			throw new VinylManagerException(Language.getInstance().get("error.open.message"), ex);
		} catch (final ClassNotFoundException ex) {
			throw new VinylManagerException(Language.getInstance().get("error.open.message"), ex);
		} catch (final Exception ex) {
			// Anything else, runtime exceptions included, is also reported as an open error.
			throw new VinylManagerException(Language.getInstance().get("error.open.message"), ex);
		} finally {
			Tools.closeQuietly(ois);
			Tools.closeQuietly(is);
			Tools.closeQuietly(baos);
			Tools.closeQuietly(zis);
			Tools.closeQuietly(buffi);
			Tools.closeQuietly(fis);
			Tools.closeQuietly(dest);
		}
	}
}
