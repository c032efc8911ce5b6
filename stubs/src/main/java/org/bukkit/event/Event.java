// Stand-in for the Bukkit event (old API): its types and priorities.
package org.bukkit.event;

public class Event {
	public enum Type { PLAYER_JOIN, PLAYER_QUIT }

	public enum Priority { Normal }
}
