package com.valrora.app.features.settings.types;

/**
 * The {@code Setting} enum lists all available settings. It's used as the key to identify a
 * unique setting.
 */
public enum Setting {
  WAYPOINT_DRAGABLE("waypoints_dragable"),
  KEEP_SCREEN_ON("keep_screen_on"),
  SATELLITE_VIEW("satellite_view"),
  VOICE("voice"),
  BOAT_ICON("boat_icon"),
  WAYPOINT_ICON("waypoint_icon"),
  WHEN_ARRIVING("when_arriving"),
  NIGHTMODE("nightmode"),
  FISHFINDER("fishfinder"),
  ROTATE_ON_FOLLOW("rotate_follow"),
  VECTOR_MAPS_COUNT("vector_maps_count"),
  MAPS_ORDER("maps_order"),
  WIFI_BROADCAST("wifi_broadcast"),
  FISHFINDER_ADDRESS("fishfinder_address"),
  TILE_URL("tile_url"),
  MAPS_CATALOGUE_URL("maps_catalogue_url"),
  /**
   * The empty key makes fromString("") return ALL.
   */
  ALL("");

  /**
   * Utility method that converts a string representation of a Setting into a Setting enum object.
   * @param key ID String of Setting enum to retrieve.
   * @return If the key string is matched with a Setting enum, then its corresponding Setting enum
   * will be returned. Otherwise null is returned.
   */
  public static Setting fromString(String key) {
    // Scans in declaration order, so if two constants shared a key the first would win. A null key
    // matches nothing and yields null.
    for (Setting x : values()) {
      if (x.getKey().equals(key)) {
        return x;
      }
    }
    return null;
  }

  private final String key;

  /**
   * Constructor for standard settings.
   *
   * @param key the unique identifying key for this setting
   */
  Setting(String key) {
    this.key = key;
  }

  /**
   * Utility method that wraps the logic for string comparison of two enums.
   *
   * @param otherSetting object to compare to
   * @return true iff the key of the other Setting enum is the same as this's
   */
  public boolean equals(Setting otherSetting) {
    // This overloads rather than overrides Object.equals, so collections and equals(Object) still
    // compare by identity. A null argument throws NullPointerException.
    return this.key.equals(otherSetting.getKey());
  }

  /** @return key of the setting */
  public String getKey() {
    return key;
  }
}
