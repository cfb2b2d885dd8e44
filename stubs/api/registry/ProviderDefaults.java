package registry;

/** Stand-in for a Firebase components constants holder: the mode the provider runnables read. */
public final class ProviderDefaults {
    public static int mode;

    private ProviderDefaults() {
    }
}
