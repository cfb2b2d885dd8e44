/*
 * Abstract runnable Link base whose constructor passes null to the Link constructor.
 */
package com.valrora.app.features.mavlink.features.transport.domain;

import link.Link;

public abstract class MockTransport extends Link implements Runnable {
    protected MockTransport() {
        super(null);
    }
}
