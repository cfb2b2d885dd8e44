/*
 * Rebuilds a Scope from a safe-parcel. It reads the object header to get the end offset, then
 * walks tagged fields up to that offset. Field 1 is kept as an int and field 2 as a string, and
 * other ids are skipped. Finally it checks that reading stopped exactly at the end.
 */
package app.play.results;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScopeCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      // These defaults stand when a field is absent, so an object with no fields yields a Scope of
      // 0 and null.
      int scope_code = 0;
      String scope = null;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // the low 16 bits of the header hold the field id
         switch(0xffff & header) {
         case 1:
            scope_code = SafeParcelReader.readInt(parcel, header);
            break;
         case 2:
            scope = SafeParcelReader.createString(parcel, header);
            break;
         default:
            // Skipping keeps the read position aligned, so later known fields are still found.
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, end);
      return new Scope(scope_code, scope);
   }

   @Override
   public final Object[] newArray(int size) {
      return new Scope[size];
   }
}
