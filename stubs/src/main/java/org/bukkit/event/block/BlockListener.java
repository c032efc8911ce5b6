// Stand-in for the Bukkit block listener (old API); no block events are fired here.
package org.bukkit.event.block;

public class BlockListener {
}
