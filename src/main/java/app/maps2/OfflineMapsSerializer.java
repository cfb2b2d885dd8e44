/*
 * Reads and writes an OfflineMapAdapter's map list on Java object streams. accept with kind 1
 * fills items from an input stream, and any other kind writes items to an output stream. get
 * returns the adapter's storage file whatever the kind.
 */
package app.maps2;

import android.util.Log;

import com.valrora.app.features.offlineMaps.features.google.domain.OfflineMapItem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.util.functional.ThrowingConsumer;
import app.util.functional.ThrowingSupplier;

public final class OfflineMapsSerializer  implements ThrowingConsumer, ThrowingSupplier {

	public final int kind;
	public final OfflineMapAdapter adapter;

	@Override
	public void accept(Object o) throws IOException, ClassNotFoundException {
		switch (kind)
		{
			case 1:
			{
				// Reads the stored maps until a null entry
				ObjectInputStream objectInputStream = (ObjectInputStream) o;
				while (true) {
					OfflineMapItem mapItem = (OfflineMapItem) objectInputStream.readObject();
					if (mapItem == null) {
						Log.v("QQQ", "abc");
						return;
					}
					adapter.items.add(mapItem);
				}
			}
			default:
			{
				ObjectOutputStream objectOutputStream = (ObjectOutputStream) o;
				// Writes the items in list order, which is the order kind 1 adds them back.
				for (OfflineMapItem mapItem : adapter.items) {
					objectOutputStream.writeObject(mapItem);
				}
				return;
			}
		}
	}

	@Override
	public Object get() {
		switch (kind)
		{
			case 0:
				return adapter.getOfflineMapsFile();
			default:
				return adapter.getOfflineMapsFile();
		}
	}

	public OfflineMapsSerializer(OfflineMapAdapter adapter,int kind) {
		this.kind = kind;
		this.adapter = adapter;
	}
}
