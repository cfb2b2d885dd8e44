package diagnostics;

import logging.Logger;

/** Holds the logger that screens pass on to their helpers. */
public class DiagnosticsHolder {
    public final Logger logger;

    public DiagnosticsHolder(Logger logger) {
        this.logger = logger;
    }

    /** ClientTelemetryApi's remote call: the telemetry data that send hands to the bound service. */
    public Object target;

    public DiagnosticsHolder(Object target) {
        this.logger = null;
        this.target = target;
    }

    public void send(android.os.IInterface service) throws android.os.RemoteException {
        ((app.telemetry.ClientTelemetryInterface) service).sendData((com.google.android.gms.common.internal.TelemetryData) target);
    }

    public void report(String line) {
        logger.log(line);
    }
}
