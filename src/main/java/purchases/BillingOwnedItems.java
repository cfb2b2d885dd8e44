/*
 * Carries a list of item strings across a Parcel: writeToParcel writes the whole list, and CREATOR
 * rebuilds a new instance from a fresh ArrayList filled in the same order.
 */
package purchases;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a BillingServiceStub is told are owned.
 */
public final class BillingOwnedItems implements Parcelable {
    public final List<String> items;

    public BillingOwnedItems(List<String> items) {
        this.items = items;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStringList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BillingOwnedItems> CREATOR = new Creator<BillingOwnedItems>() {
        @Override
        public BillingOwnedItems createFromParcel(Parcel parcel) {
            // readStringList fills a list that already exists, so an empty ArrayList is made
            // first, and the rebuilt object holds this new list rather than the sender's.
            List<String> items = new ArrayList<>();
            parcel.readStringList(items);
            return new BillingOwnedItems(items);
        }

        @Override
        public BillingOwnedItems[] newArray(int size) {
            return new BillingOwnedItems[size];
        }
    };
}
