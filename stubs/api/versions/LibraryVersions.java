package versions;

/**
 * Stand-in for Firebase's LibraryVersionComponent: library versions taken from the app context.
 */
public final class LibraryVersions {
    private LibraryVersions() {
    }

    /** Stand-in for LibraryVersionComponent.VersionExtractor: a version read from the context. */
    public interface Extractor {
        String describeApp(Object context);
    }
}
