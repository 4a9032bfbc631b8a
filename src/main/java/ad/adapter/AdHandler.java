package ad.adapter;

/**
 * Loads one ad into its place.
 */
public interface AdHandler {
    /**
     * Starts the ad in the place the handler was built for.
     */
    void handle();
}
