/*
 * Plugin entry point that loads the server id, secret and API URL from the config, warns on the
 * console when the id or secret still holds its default placeholder, and registers the player
 * listener for join and quit events plus three permissions. The sessions map is the shared state:
 * the player listener writes join times into it and reads them back on quit. postErr turns an HTTP
 * status into a console message, and parseError pulls a status out of an IOException message.
 */
package Valmenia.mcgdb;

import java.io.IOException;
import java.util.HashMap;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class mcgdb extends JavaPlugin {
	private final mcgdbPlayerListener playerListener = new mcgdbPlayerListener(this);
	private final mcgdbBlockListener blockListener = new mcgdbBlockListener(this);
	/**
	 * Player name to join time in epoch milliseconds; a repeat join for the same name overwrites
	 * the earlier time.
	 */
	public HashMap<String,Long> sessions = new HashMap<String, Long>();
	public String serverid;
	public String secret;
	public String url;
	public Integer bannum;
	public Server server;
	

	
	public void loadConfiguration() {
		getConfig().addDefault("serverid", "blah");
		getConfig().addDefault("secret", "blah");
		getConfig().addDefault("url", "https://www.bandatabase.example/api/session");
		// copyDefaults makes the defaults part of the saved config, so saveConfig writes a file
		// holding all three keys on first run while keeping values already set.
		getConfig().options().copyDefaults(true);
		saveConfig();
		
	}
	
	@Override
	public void onEnable() {
		 this.loadConfiguration();
		 serverid = this.getConfig().getString("serverid");
		 secret = this.getConfig().getString("secret");
		 url = this.getConfig().getString("url");
		 // The placeholder and the empty string both count as unset; the plugin still enables
		 // either way, and only the message differs.
		 if(serverid.equals("blah") || serverid.equals("")) {
			System.err.println("[mcgdb] no serverid set.");
		} else {
			System.out.println("[mcgdb] serverid loaded.");
		}
		 if(secret.equals("blah") || secret.equals("")) {
				System.err.println("[mcgdb] no secret set.");
		} else {
			System.out.println("[mcgdb] secret loaded.");
		}
		 
		PluginManager pm = getServer().getPluginManager();
		this.server = getServer();
		pm.registerEvent(Event.Type.PLAYER_JOIN, playerListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_QUIT, playerListener, Event.Priority.Normal, this);
				
		pm.addPermission(new Permission("mcgdb.ban"));
		pm.addPermission(new Permission("mcgdb.unban"));
		pm.addPermission(new Permission("mcgdb.report"));
        PluginDescriptionFile pdfFile = this.getDescription();
        System.out.println(pdfFile.getName() + " version " + pdfFile.getVersion() + " is enabled!" );
	}
	
	
	@Override
	public void onDisable() {
		 System.out.println("mcgdb sucessfully disabled.");
	}
	
	public Server myServer() {
		return this.getServer();
	}
	
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		// No command is handled here, so every command routed to this plugin returns false.
		return false;
	}

	public void postErr(Integer error) {
		if(error.equals(400)) {
			System.err.println("[mcgdb] plugin seems to be out of date");
		} else if(error.equals(403)) {
			System.err.println("[mcgdb] invalid server id or secret");
		} else if(error.equals(202)) {
			System.err.println("[mcgdb] ban does not exist.");
		} else {
			System.err.println("[mcgdb] error " + error.toString() + " occured.  Report this to the devs");
			
		}
		
	}
	// Reads the HTTP status code out of the exception message; 0 if it cannot be parsed
	public Integer parseError(IOException e) {
		System.out.println(e.toString());
		try {
		String error = e.getMessage().substring(36,39);
		return Integer.parseInt(error);
		} catch (Exception ex) {
			System.err.println(e.getMessage());
		}
		return 0;
	}
	    
    
}
