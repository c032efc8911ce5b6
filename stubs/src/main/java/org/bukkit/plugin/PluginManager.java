// Stand-in for the Bukkit plug-in manager: keeps permissions and hands player events to the listeners of their type.
package org.bukkit.plugin;

import java.util.*;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.*;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<Event.Type, List<PlayerListener>> listeners = new EnumMap<>(Event.Type.class);
	private final Map<String, Permission> permissions = new HashMap<>();

	/**
	 * The priority and plugin are ignored here; Bukkit orders a type's listeners by priority.
	 */
	public void registerEvent(Event.Type type, PlayerListener listener, Event.Priority priority, JavaPlugin plugin) {
		listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
	}

	public void addPermission(Permission permission) {
		permissions.put(permission.name, permission);
	}

	public Permission getPermission(String name) {
		return permissions.get(name);
	}

	public void callEvent(Event.Type type, Player player) {
		for (PlayerListener listener : listeners.getOrDefault(type, List.of())) {
			if (type == Event.Type.PLAYER_JOIN) {
				listener.onPlayerJoin(new PlayerJoinEvent(player));
			} else {
				listener.onPlayerQuit(new PlayerQuitEvent(player));
			}
		}
	}
}
