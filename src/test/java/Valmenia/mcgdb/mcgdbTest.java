package Valmenia.mcgdb;

import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.*;

import com.sun.net.httpserver.HttpServer;

import bandatabase.BanDatabaseApi;

public class mcgdbTest {
	/**
	 * Static so tearDown can put the real streams back after every test.
	 */
	private static final PrintStream stdout = System.out, stderr = System.err;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Relative to the working directory, and it must match the data folder the host hands the
	 * plug-in: plugins plus the plug-in's name.
	 */
	private final File folder = new File("plugins/mcgdb");
	private HttpServer api;
	private String url;
	private Server server;
	private mcgdb plugin;

	@Before
	public void setUp() throws IOException {
		folder.mkdirs();
		// Clears config.yml and error.html left by earlier tests; a non-empty subfolder would not
		// be deleted.
		for (File f : folder.listFiles()) {
			f.delete();
		}
		// The server id and secret match what start writes, so only the secret passed to start
		// decides between 200 and 403.
		api = BanDatabaseApi.start(0, "srv1", "s3cret");
		url = "http://127.0.0.1:" + api.getAddress().getPort() + "/api/session";
		System.setOut(new PrintStream(out, true));
		// Plug-in errors then land in the same autoflushed log as its messages.
		System.setErr(System.out);
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
		System.setErr(stderr);
		api.stop(0);
	}

	// Enables the plug-in, after writing config.yml unless secret is null; returns the log
	private String start(String secret) throws Exception {
		if (secret != null) {
			Files.writeString(new File(folder, "config.yml").toPath(), "serverid: srv1\nsecret: " + secret + "\nurl: " + url);
		}
		// Reads plugin.yml and classes from target/classes, so the plug-in must be compiled first;
		// the constructor also enables it.
		server = new Server(new File("target/classes"));
		plugin = (mcgdb) server.plugin;
		return out.toString();
	}

	private String read(String file) throws IOException {
		return Files.readString(new File(folder, file).toPath());
	}

	// Waits for a quit's post: the text in the log, or in the file
	private void await(String file, String text) throws Exception {
		// Reads the file only once it exists and checks every 20 ms; if the text never appears,
		// only the test's timeout ends the loop.
		while (!(file == null ? out.toString() : new File(folder, file).exists() ? read(file) : "").contains(text)) {
			Thread.sleep(20);
		}
	}

	@Test
	public void enableOnEmptyFolder() throws Exception {
		String log = start(null);
		// With no config.yml, the plug-in saves placeholder values.
		assertTrue(read("config.yml").startsWith("serverid: blah\nsecret: blah\n"));
		assertTrue(log.contains("[mcgdb] no serverid set.\n[mcgdb] no secret set.\n"));
		assertTrue(log.contains("mcgdb version 1.0 is enabled!"));
		for (String name : new String[] { "mcgdb.ban", "mcgdb.unban", "mcgdb.report" }) {
			assertNotNull(server.getPluginManager().getPermission(name));
		}
	}

	@Test
	public void joinCommandAndStop() throws Exception {
		start(null);
		server.command("join Steve");
		assertTrue(plugin.sessions.containsKey("Steve"));
		server.command("ban Steve");
		// Reaching stop makes the host disable the plug-in.
		server.console(new BufferedReader(new StringReader("stop")));
		// The usage line shows the plug-in rejected ban with a single argument.
		assertTrue(out.toString().endsWith("session for player Steve created.\n/ban <player>\nmcgdb sucessfully disabled.\n"));
	}

	@Test(timeout = 5000)
	public void quitPostsSessionInSeconds() throws Exception {
		assertTrue(start("s3cret").contains("[mcgdb] serverid loaded.\n[mcgdb] secret loaded.\n"));
		server.command("join Steve");
		// Backdates Steve's stored join time by 90500 ms; the expected 90s shows the time is cut
		// to whole seconds.
		plugin.sessions.put("Steve", plugin.sessions.get("Steve") - 90500);
		server.command("quit Steve");
		await(null, "seconds.");
		assertTrue(out.toString().endsWith("[bandatabase] session: player Steve, version 0, time 90s\n"
				+ "[mcgdb] Player has logged out and played for 90 seconds.\n"));
		// Alex was online before the plug-in loaded; a silent API holds up no command
		server.command("quit Alex");
		// Alex never joined, so the reported time is 0.
		await(null, "played for 0 seconds.");
		// The socket accepts connections but never answers; the test passes only if quit returns
		// within the 5000 ms timeout.
		try (ServerSocket silent = new ServerSocket(0)) {
			plugin.url = "http://127.0.0.1:" + silent.getLocalPort();
			server.command("quit Steve");
		}
	}

	@Test(timeout = 5000)
	public void quitWithEmptySecretSavesErrorPage() throws Exception {
		// In YAML '' is an empty string, so the secret counts as unset and the API rejects the
		// post with 403.
		assertTrue(start("''").contains("[mcgdb] no secret set."));
		server.command("join Steve");
		server.command("quit Steve");
		await("error.html", "invalid server id or secret");
		assertTrue(out.toString().contains("Error while submitting data: 403"));
	}

	@Test
	public void errorHelpers() throws Exception {
		start(null);
		mcgdbPlayerListener listener = new mcgdbPlayerListener(plugin);
		URLConnection conn = new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write("server=srv1&secret=x&player=Steve&version=0&time=1".getBytes());
		// On a 403 reply getInputStream throws, and the exception message carries the status code.
		IOException e = assertThrows(IOException.class, conn::getInputStream);
		assertEquals(403, (int) plugin.parseError(e));
		assertEquals(403, (int) listener.parseError(e));
		assertEquals(0, (int) plugin.parseError(new IOException("short")));
		assertThrows(StringIndexOutOfBoundsException.class, () -> listener.parseError(new IOException("short")));
		String[] lines = { "plugin seems to be out of date", "invalid server id or secret", "ban does not exist.", "error 500 occured.  Report this to the devs" };
		int[] statuses = { 400, 403, 202, 500 };
		// For each status, both helpers print the same line; 202 maps to the missing-ban message.
		for (int i = 0; i < 4; i++) {
			plugin.postErr(statuses[i]);
			listener.postErr(statuses[i]);
			assertTrue(out.toString().endsWith("[mcgdb] " + lines[i] + "\n[mcgdb] " + lines[i] + "\n"));
		}
	}
}
