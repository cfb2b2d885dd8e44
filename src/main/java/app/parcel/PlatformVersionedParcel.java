/*
 * Backs androidx VersionedParcel with an Android Parcel. Each field is written as a size int, an
 * id int and the payload. setOutputField records where the size goes and writes a placeholder, and
 * closeField patches in the real size once the payload is written. readField walks those headers
 * from startPos, using each size to jump to the next one, until it finds the wanted id or reaches
 * endPos. Values are plain Parcel reads and writes, so they must be read in the order they were
 * written.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

import app.layout.Indents;

public class PlatformVersionedParcel extends VersionedParcel {
    /**
     * Maps a field id to the parcel position of its size slot.
     */
    public final SparseIntArray outputFieldCache = new SparseIntArray();
    /**
     * Id of the field being written, or -1 before any field is opened.
     */
    public int currentFieldId = -1;
    /**
     * Parcel position of the next unread field header.
     */
    public int nextRead = 0;
    /**
     * Id from the last header read, or -1 before any has been read.
     */
    public int nextFieldId = -1;
    public final Parcel parcel;
    public final int startPos;
    public final int endPos;
    public final String prefix;

    public PlatformVersionedParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public PlatformVersionedParcel(Parcel parcel, int startPos, int endPos, String prefix, ArrayMap<String, Method> arrayMap, ArrayMap<String, Method> arrayMap2, ArrayMap<String, Class> arrayMap3) {
        super(arrayMap, arrayMap2, arrayMap3);
        this.parcel = parcel;
        this.startPos = startPos;
        this.endPos = endPos;
        this.nextRead = startPos;
        this.prefix = prefix;
    }

    // Writes the length of the field that is open in front of it
    @Override
    public void closeField() {
        int i = this.currentFieldId;
        if (i >= 0) {
            i = this.outputFieldCache.get(i);
            int dataPosition = this.parcel.dataPosition();
            this.parcel.setDataPosition(i);
            // The size counts from the slot itself, so both header ints are included. A slot at
            // 100 with a single int payload ends at 112 and stores 12, and nextRead plus 12 then
            // lands on the next header.
            this.parcel.writeInt(dataPosition - i);
            this.parcel.setDataPosition(dataPosition);
        }
    }

    @Override
    public VersionedParcel createSubParcel() {
        // The child starts at the current position. It ends at endPos if no header has been read
        // yet, and otherwise at nextRead, the end of the current field. It gets a prefix two
        // spaces deeper and shares this parcel's caches.
        return new PlatformVersionedParcel(this.parcel, this.parcel.dataPosition(), this.nextRead == this.startPos ? this.endPos : this.nextRead, Indents.appendIndent(new StringBuilder(), this.prefix, "  "), mReadCache, mWriteCache, mParcelizerCache);
    }

    @Override
    public boolean readBoolean() {
        return this.parcel.readInt() != 0;
    }

    @Override
    public byte[] readByteArray() {
        int length = this.parcel.readInt();
        // A length of -1, which is written for a null array, reads back as null.
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        this.parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    // Skips over fields until the wanted id is reached
    @Override
    public boolean readField(int fieldId) {
        // After a header is read, the parcel sits just past the id, so once the match is found the
        // next reads get that field's payload.
        while (this.nextRead < this.endPos) {
            int i = this.nextFieldId;
            if (i == fieldId) {
                return true;
            }
            if (String.valueOf(i).compareTo(String.valueOf(fieldId)) > 0) {
                break;
            }
            this.parcel.setDataPosition(this.nextRead);
            int size = this.parcel.readInt();
            this.nextFieldId = this.parcel.readInt();
            this.nextRead += size;
        }
        return this.nextFieldId == fieldId;
    }

    @Override
    public int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return this.parcel.readParcelable(PlatformVersionedParcel.class.getClassLoader());
    }

    @Override
    public String readString() {
        return this.parcel.readString();
    }

    @Override
    public void setOutputField(int fieldId) {
        // Opening a field closes the previous one, so only the last field needs an explicit
        // closeField.
        closeField();
        this.currentFieldId = fieldId;
        this.outputFieldCache.put(this.currentFieldId, this.parcel.dataPosition());
        this.parcel.writeInt(0);
        this.parcel.writeInt(this.currentFieldId);
    }

    @Override
    public void writeBoolean(boolean value) {
        // Booleans travel as the ints 1 and 0; readBoolean treats any nonzero value as true.
        this.parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public void writeByteArray(byte[] bytes) {
        if (bytes != null) {
            this.parcel.writeInt(bytes.length);
            this.parcel.writeByteArray(bytes);
            return;
        }
        this.parcel.writeInt(-1);
    }

    @Override
    public void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.parcel, 0);
    }

    @Override
    public void writeInt(int value) {
        this.parcel.writeInt(value);
    }

    @Override
    public void writeParcelable(Parcelable parcelable) {
        this.parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void writeString(String value) {
        this.parcel.writeString(value);
    }

    @Override
    public void writeByteArray(byte[] bytes, int offset, int len) {
        if (bytes != null) {
            // The length written is len, not the array length, so readByteArray reads back exactly
            // the slice.
            this.parcel.writeInt(len);
            this.parcel.writeByteArray(bytes, offset, len);
            return;
        }
        this.parcel.writeInt(-1);
    }

    @Override
    public void writeLong(long value) {
        this.parcel.writeLong(value);
    }

    @Override
    public void writeFloat(float value) {
        this.parcel.writeFloat(value);
    }

    @Override
    public void writeDouble(double value) {
        this.parcel.writeDouble(value);
    }

    @Override
    public void writeStrongBinder(IBinder binder) {
        this.parcel.writeStrongBinder(binder);
    }

    @Override
    public void writeStrongInterface(IInterface iInterface) {
        this.parcel.writeStrongInterface(iInterface);
    }

    @Override
    public void writeBundle(Bundle bundle) {
        this.parcel.writeBundle(bundle);
    }

    @Override
    public long readLong() {
        return this.parcel.readLong();
    }

    @Override
    public float readFloat() {
        return this.parcel.readFloat();
    }

    @Override
    public double readDouble() {
        return this.parcel.readDouble();
    }

    @Override
    public IBinder readStrongBinder() {
        return this.parcel.readStrongBinder();
    }

    @Override
    public Bundle readBundle() {
        return this.parcel.readBundle(getClass().getClassLoader());
    }
}
