/*
 * Appends one piece of the tile url for a GoogleTileProvider, reading its mapType at call time, so
 * a later setMapType changes the urls built after it. TileStep's download chain applies kind 0
 * first, then its own coordinate step, then kind 1.
 */
package app.maps2;

import app.util.functional.ThrowingFunction;

public final class MapUrlFunction implements ThrowingFunction {

	public final int kind;
	public final GoogleTileProvider provider;

	// Appends the layer parameter (kind 0) or the map style (other kinds) to the url
	@Override
	public final Object apply(Object o) {
		switch (kind)
		{
			case 0:
			{
				String s = (String) o;
				// Nothing is inserted before lyrs=, so the setting's url must already end where a
				// parameter may start. Map type 3 yields lyrs=y, and every other type yields
				// lyrs=m.
				return s + "lyrs=" + (provider.mapType == 3 ? "y" : "m");
			}
			default:
			{
				String s = (String) o;
				// The fixed style parameter is added only for map type 2. Other types get an empty
				// suffix, which leaves the url unchanged.
				return s + (provider.mapType == 2
						? "&apistyle=s.e%3Ag%7Cp.c%3A%23ff1d2c4d%2Cs.e%3Al.t.f%7Cp.c%3A%23ff8ec3b9%2Cs.e%3Al.t.s%7Cp.c%3A%23ff1a3646%2Cs.t%3A17%7Cs.e%3Ag.s%7Cp.c%3A%23ff4b6878%2Cs.t%3A21%7Cs.e%3Al.t.f%7Cp.c%3A%23ff64779e%2Cs.t%3A18%7Cs.e%3Ag.s%7Cp.c%3A%23ff4b6878%2Cs.t%3A81%7Cs.e%3Ag.s%7Cp.c%3A%23ff334e87%2Cs.t%3A82%7Cs.e%3Ag%7Cp.c%3A%23ff023e58%2Cs.t%3A2%7Cs.e%3Ag%7Cp.c%3A%23ff283d6a%2Cs.t%3A2%7Cs.e%3Al.t%7Cp.v%3Aoff%2Cs.t%3A2%7Cs.e%3Al.t.f%7Cp.c%3A%23ff6f9ba5%2Cs.t%3A2%7Cs.e%3Al.t.s%7Cp.c%3A%23ff1d2c4d%2Cs.t%3A33%7Cp.v%3Aoff%2Cs.t%3A40%7Cs.e%3Ag.f%7Cp.c%3A%23ff023e58%2Cs.t%3A40%7Cs.e%3Al.t.f%7Cp.c%3A%23ff3C7680%2Cs.t%3A3%7Cs.e%3Ag%7Cp.c%3A%23ff304a7d%2Cs.t%3A3%7Cs.e%3Al.i%7Cp.v%3Aoff%2Cs.t%3A3%7Cs.e%3Al.t.f%7Cp.c%3A%23ff98a5be%2Cs.t%3A3%7Cs.e%3Al.t.s%7Cp.c%3A%23ff1d2c4d%2Cs.t%3A50%7Cp.v%3Aoff%2Cs.t%3A49%7Cs.e%3Ag%7Cp.c%3A%23ff2c6675%2Cs.t%3A49%7Cs.e%3Ag.s%7Cp.c%3A%23ff255763%2Cs.t%3A49%7Cs.e%3Al%7Cp.v%3Aoff%2Cs.t%3A49%7Cs.e%3Al.t.f%7Cp.c%3A%23ffb0d5ce%2Cs.t%3A49%7Cs.e%3Al.t.s%7Cp.c%3A%23ff023e58%2Cs.t%3A51%7Cp.v%3Aoff%2Cs.t%3A4%7Cp.v%3Aoff%2Cs.t%3A4%7Cs.e%3Al.t.f%7Cp.c%3A%23ff98a5be%2Cs.t%3A4%7Cs.e%3Al.t.s%7Cp.c%3A%23ff1d2c4d%2Cs.t%3A65%7Cs.e%3Ag.f%7Cp.c%3A%23ff283d6a%2Cs.t%3A66%7Cs.e%3Ag%7Cp.c%3A%23ff3a4762%2Cs.t%3A6%7Cs.e%3Ag%7Cp.c%3A%23ff0e1626%2Cs.t%3A6%7Cs.e%3Al.t.f%7Cp.c%3A%23ff4e6d70"
						: "");
			}
		}
	}

	public MapUrlFunction(GoogleTileProvider provider,int kind) {
		this.kind = kind;
		this.provider = provider;
	}
}
