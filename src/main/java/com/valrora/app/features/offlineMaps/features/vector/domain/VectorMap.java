/*
 * A serializable record of a map entry with its identifiers, paths, sizes and child entries.
 */
package com.valrora.app.features.offlineMaps.features.vector.domain;

import java.io.Serializable;

public class VectorMap implements Serializable {
    public String id, filePath, name, url, parent;
    public VectorMap[] children;
    public long size, downloadSize;
}
