// Stand-in for the Bukkit game server (a host that is not rebuilt): loads one plug-in jar and reads console lines.
package org.bukkit;

import java.io.*;
import java.net.*;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Map<String, String>> commands;
	public final JavaPlugin plugin;

	// Creates the main class that plugin.yml names, with the data folder plugins/NAME, and enables it
	public Server(File jar) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		commands = (Map) yml.get("commands");
		String name = (String) yml.get("name");
		plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.initialize(this, new PluginDescriptionFile(name, yml.get("version") + ""), new File("plugins", name));
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void command(String line) {
		String[] words = line.trim().split("\\s+");
		if (words.length == 2 && words[0].matches("join|quit")) {
			pluginManager.callEvent(Event.Type.valueOf("PLAYER_" + words[0].toUpperCase()), new Player(words[1]));
		} else if (commands.containsKey(words[0]) && !plugin.onCommand(new CommandSender(), new Command(), words[0], Arrays.copyOfRange(words, 1, words.length))) {
			System.out.println(commands.get(words[0]).get("usage").replace("<command>", words[0]));
		}
	}

	// Handles lines until stop or the end of input, then disables the plug-in
	public void console(BufferedReader in) throws IOException {
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			command(line);
		}
		plugin.onDisable();
	}

	public static void main(String[] args) throws Exception {
		new Server(new File(args[0])).console(new BufferedReader(new InputStreamReader(System.in)));
	}
}
