/*
 * A route held as a Vector of LatLng points, which the constructor seeds with one fixed point.
 */
package com.valrora.app.features.mavlink.features.transport.domain;

import com.google.android.gms.maps.model.LatLng;

import java.util.Vector;

class MockRoute extends Vector<LatLng> {

    public MockTransport transport;

    public MockRoute(MockTransport mock) {

        add(new LatLng(52.5266233294, 5.9932290163));

    }

}
