package Valmenia.mcgdb;

import org.bukkit.event.block.BlockListener;

/**
 * mcgdb block listener
 * This class overrides no handlers, so every block event keeps the BlockListener default.
 */
public class mcgdbBlockListener extends BlockListener {
    private final mcgdb plugin;

    public mcgdbBlockListener(final mcgdb plugin) {
        this.plugin = plugin;
    }

    //put all Block related code here
}
