/*
 * Carries one int response code across a Parcel: writeToParcel writes that single int and CREATOR
 * reads it back into a new instance, so both sides depend on this one-field layout.
 */
package purchases;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The response code of a purchase a BillingServiceStub is told about.
 */
public final class BillingPurchaseInfo implements Parcelable {
    public final int responseCode;

    public BillingPurchaseInfo(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(responseCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BillingPurchaseInfo> CREATOR = new Creator<BillingPurchaseInfo>() {
        @Override
        public BillingPurchaseInfo createFromParcel(Parcel parcel) {
            // Reads the single int that writeToParcel wrote; any further field would have to be
            // written and read in the same order.
            return new BillingPurchaseInfo(parcel.readInt());
        }

        @Override
        public BillingPurchaseInfo[] newArray(int size) {
            return new BillingPurchaseInfo[size];
        }
    };
}
