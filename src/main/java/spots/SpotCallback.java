package spots;

/**
 * What a spot dialog hands to the store so a rename can update the list shown (a SpotAdapter).
 */
public interface SpotCallback {
}
