package listeners;

/**
 * The main screen host (MainActivity) that the tabs and the map call back into. Users cast it to
 * MainActivity.
 */
public interface OpenCloseListener {
}
