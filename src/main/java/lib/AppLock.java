package lib;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.List;

/**
 * One running instance per key: an exclusive lock on <tmpdir>/<key>.lock, held until the JVM exits.
 */
public class AppLock {
	private static final List<FileLock> m_locks = new ArrayList<>(); // keeps the locked files open

	// true for the only instance holding the key. A refused file is left open: closing it would
	// release this JVM's own lock on some systems.
	public static synchronized boolean setLock(String key) {
		try {
			File file = new File(System.getProperty("java.io.tmpdir"), key + ".lock");
			// tryLock returns null when another process holds the lock. It throws
			// OverlappingFileLockException when this JVM already holds it, so a second call with
			// the same key returns false.
			FileLock lock = new RandomAccessFile(file, "rw").getChannel().tryLock();
			return lock != null && m_locks.add(lock);
		} catch (OverlappingFileLockException | IOException ex) {
			return false;
		}
	}
}
