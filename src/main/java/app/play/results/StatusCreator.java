/*
 * Rebuilds a Status from a safe-parcel. The loop reads field headers until the end offset returned
 * by validateObjectHeader and dispatches on the field id: 1 is the status code, 2 the message, 3 a
 * PendingIntent, 4 a ConnectionResult and 1000 the version code. Any other id is skipped.
 * ensureAtEnd then checks that reading stopped at that offset before the Status is built.
 */
package app.play.results;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int status_code = 0;
      String status_message = null;
      PendingIntent pending_intent = null;
      ConnectionResult connection_result = null;
      // Each local keeps its 0 or null default when its field is absent, so an object with no
      // fields yields a Status with code 0 and no message, intent or connection result.
      int version_code = 0;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // the low 16 bits of the header hold the field id
         switch(0xffff & header) {
         case 1:
            status_code = SafeParcelReader.readInt(parcel, header);
            break;
         case 2:
            status_message = SafeParcelReader.createString(parcel, header);
            break;
         case 3:
            pending_intent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
            break;
         case 4:
            connection_result = SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
            break;
         case 1000:
            version_code = SafeParcelReader.readInt(parcel, header);
            break;
         default:
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, end);
      // The version code leads the constructor arguments even though it comes from field 1000, so
      // argument order does not follow field order.
      return new Status(version_code, status_code, status_message, pending_intent, connection_result);
   }

   @Override
   public final Object[] newArray(int size) {
      return new Status[size];
   }
}
