/*
 * Enum of known parameter names in which each constant carries its own name string. The static
 * helpers look a name up by comparing it with each constant's value, using case-sensitive equals.
 */
package com.valrora.app.features.mavlink.features.params.types;

import java.util.Arrays;
import java.util.Optional;
import java.util.Vector;

public enum MavlinkParam {
    AHRS_GPS_MINSATS("AHRS_GPS_MINSATS");

    /**
     * Each constant gets its own list, and the constructor seeds it with that constant's name, so
     * it starts with one entry.
     */
    public Vector<String> params = new Vector<>();
    public String value;

    MavlinkParam(String param) {
        this.value = param;
        this.params.add(param);
    }

    public static boolean contains(String value) {
        return Arrays.stream(values()).anyMatch(param -> param.value.equals(value));
    }

    public static int count() {
        return values().length;
    }

    /**
     * Scans the constants in declaration order. A name that no constant has, or null, gives an
     * empty Optional.
     */
    public static Optional<MavlinkParam> fromString(String value) {
        return Arrays.stream(values()).filter(param -> param.value.equals(value)).findFirst();
    }

    public static boolean matchesValue(String value, MavlinkParam param) {
        return param.value.equals(value);
    }

    public static boolean valueMatches(String value, MavlinkParam param) {
        return param.value.equals(value);
    }
}
