package reports;

import jsonadapter.JsonAdapters;

/** Stand-in for Crashlytics' report serialisation holder: the JSON adapters reports use. */
public final class ReportCodec {
    public static final JsonAdapters jsonAdapters = new JsonAdapters();

    private ReportCodec() {
    }
}
