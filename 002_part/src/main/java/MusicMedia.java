import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/** Loads music files from the classpath for FMOD to read from memory. */
public class MusicMedia {
	/** Returns the whole resource in a direct buffer whose capacity is the file's length. */
	public static ByteBuffer loadMediaIntoMemory(String name) {
		try (InputStream in = MusicMedia.class.getResourceAsStream(name)) {
			byte[] bytes = in.readAllBytes();
			ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
			buffer.put(bytes);
			buffer.flip();
			return buffer;
		} catch (IOException e) {
			throw new RuntimeException("Cannot read " + name, e);
		}
	}
}
