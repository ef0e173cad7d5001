package dortanix.tools.arwiki.support;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class IOFiles {

	//reads the whole file as UTF-8 text; a relative path starts at the directory the program runs in
	public static String readFileAsString(String path) throws IOException {
		// Malformed UTF-8 bytes become U+FFFD rather than throwing; a missing file throws
		// NoSuchFileException.
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

}
