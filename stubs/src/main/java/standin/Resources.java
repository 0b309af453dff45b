// Stand-in host: finds resource files on the classpath, in folders and in jars alike.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

final class Resources {
	/** A JSON file found under a top folder, with its path below that folder. */
	record Found(String path, JsonObject json) {
	}

	/** Every JSON file under the classpath's {@code top} folders (assets or data) whose path matches the glob. */
	static List<Found> find(String top, String glob) {
		List<Found> found = new ArrayList<>();
		try {
			for (URL url : Collections.list(Resources.class.getClassLoader().getResources(top))) {
				Path root = toPath(url.toURI());
				var matcher = root.getFileSystem().getPathMatcher("glob:" + glob);
				try (Stream<Path> files = Files.walk(root)) {
					for (Path file : files.filter(Files::isRegularFile).toList()) {
						String relative = root.relativize(file).toString().replace('\\', '/');
						if (matcher.matches(root.getFileSystem().getPath(relative))) {
							found.add(new Found(relative, JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject()));
						}
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		return found;
	}

	private static Path toPath(URI uri) throws IOException {
		if (!uri.getScheme().equals("jar")) {
			return Paths.get(uri);
		}
		String[] parts = uri.toString().split("!", 2);
		try {
			return FileSystems.newFileSystem(URI.create(parts[0]), Map.of()).getPath(parts[1]);
		} catch (FileSystemAlreadyExistsException e) {
			return FileSystems.getFileSystem(URI.create(parts[0])).getPath(parts[1]);
		}
	}

	private Resources() {
	}
}
