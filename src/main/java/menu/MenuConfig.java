package menu;

import java.util.HashSet;
import java.util.Set;

/** Notify topics whose settings this app flavour does not show (none by default). */
public class MenuConfig {
    public static final Set<String> hideMenuTopic = new HashSet<>();
}
