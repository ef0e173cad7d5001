/*
 * Captures System.out in a UTF-8 buffer, runs Welcome.main and checks that the trimmed output is
 * the Arabic greeting; the finally block puts the real stream back even when main throws.
 */
package dortanix.tools.arwiki.welcome;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class WelcomeTest {

	@Test
	public void printsTheGreeting() throws Exception {
		PrintStream out=System.out;
		ByteArrayOutputStream bytes=new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			Welcome.main(new String[0]);
		}finally {
			System.setOut(out);
		}
		assertEquals("مرحبا بك في أدوات عربي - مكتبة الويكيبيديا", new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim());
	}
}
