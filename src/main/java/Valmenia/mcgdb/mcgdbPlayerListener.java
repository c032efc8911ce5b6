/*
 * Tracks how long each player stays online and reports it to the configured web endpoint. A join
 * stores the current time under the player's name in the plugin's sessions map; a quit reads it
 * back, turns the gap into whole seconds and posts it as a form on a background thread, together
 * with the server id, secret and a fixed version of 0. A status of 400 or more writes the error
 * body to plugins/mcgdb/error.html; otherwise the response is read and discarded.
 */
package Valmenia.mcgdb;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Calendar;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.json.simple.parser.JSONParser;

public class mcgdbPlayerListener extends PlayerListener {
    private final mcgdb plugin;
    // Players already online when the plug-in was loaded count from then
    private final Long loaded = Calendar.getInstance().getTimeInMillis();

    public mcgdbPlayerListener(final mcgdb instance) {
        this.plugin = instance;
    }

    @Override
    public void onPlayerQuit(PlayerQuitEvent event) {
    	// A name with no recorded join falls back to the listener's creation time.
    	Long login = plugin.sessions.getOrDefault(event.getPlayer().getName(), loaded);
    	Long difference = Calendar.getInstance().getTimeInMillis() - login;
    	// Integer division drops the milliseconds: 90500 ms since login gives 90 seconds.
    	Integer diff = (int) (difference/1000);
    	System.out.println("[mcgdb] Player " + event.getPlayer().getName() + " has logged out.");
    	// Posts on its own thread: a slow API must not stall the server
    	new Thread(() -> {
    	try {
    	    String data = URLEncoder.encode("server", "UTF-8") + "=" + URLEncoder.encode(plugin.serverid, "UTF-8");
            data += "&" + URLEncoder.encode("secret", "UTF-8") + "=" + URLEncoder.encode(plugin.secret, "UTF-8");
            data += "&" + URLEncoder.encode("player", "UTF-8") + "=" + URLEncoder.encode(event.getPlayer().getName(), "UTF-8");
            data += "&" + URLEncoder.encode("version", "UTF-8") + "=" + URLEncoder.encode("0","UTF-8");
            data += "&" + URLEncoder.encode("time", "UTF-8") + "=" + URLEncoder.encode(diff.toString(),"UTF-8");
            URL url =  new URL(plugin.url);
    	    URLConnection conn = url.openConnection();
            // Enabling output makes the HTTP connection send the form as a POST body.
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            if(httpConn.getResponseCode() >= 400) {
            	System.err.println("Error while submitting data: " + httpConn.getResponseCode());
            	System.err.println("See plugins/mcgdb/error.html for more info");
            	BufferedReader rd = new BufferedReader(new InputStreamReader(httpConn.getErrorStream()));
            	// readLine strips line endings, so the saved file holds the error body's lines
            	// joined with no breaks, and each failing request overwrites the file.
            	FileWriter dst = new FileWriter("./plugins/mcgdb/error.html");
            	String line;
            	while((line = rd.readLine()) != null) {
            		dst.write(line);
            	}
            	dst.close();
            	rd.close();
            } else {
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        	        String line;
                    // The success body is drained without being used; only the status decides what
                    // is logged.
                    while ((line = rd.readLine()) != null) {
                    }
                    rd.close();
                System.out.println("[mcgdb] Player has logged out and played for " + diff.toString() + " seconds.");
            }
        	wr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }        
    	}).start();

    }
    
    // Reads the HTTP status code out of the exception message
    public Integer parseError(IOException e) {
		// Takes the three characters at offsets 36 to 38 of the message; unlike the plugin's
		// version, a null, short or non-numeric message throws here instead of returning 0.
		String error = e.getMessage().substring(36,39);
		return Integer.parseInt(error);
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
    
    @Override
    public void onPlayerJoin(PlayerJoinEvent event) {
        JSONParser parser = new JSONParser();
        Player p = event.getPlayer();
		// Stored when the player joins; onPlayerQuit reads this entry to compute the session
		// length.
		plugin.sessions.put(p.getName(), Calendar.getInstance().getTimeInMillis());
		System.out.println("[mcgdb] session for player " + p.getName() + " created.");
    }
        

 }
