/*
 * Carries one token string across a Parcel: writeToParcel writes it and CREATOR reads it back into
 * a new instance.
 */
package purchases;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The token of a finished purchase a BillingServiceStub is told about.
 */
public final class BillingPurchaseResult implements Parcelable {
    public final String token;

    public BillingPurchaseResult(String token) {
        this.token = token;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeString accepts null, so a null token comes back as null after the round trip.
        parcel.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BillingPurchaseResult> CREATOR = new Creator<BillingPurchaseResult>() {
        @Override
        public BillingPurchaseResult createFromParcel(Parcel parcel) {
            // Reads the string from the same position where writeToParcel wrote it.
            return new BillingPurchaseResult(parcel.readString());
        }

        @Override
        public BillingPurchaseResult[] newArray(int size) {
            return new BillingPurchaseResult[size];
        }
    };
}
