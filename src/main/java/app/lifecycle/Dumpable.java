package app.lifecycle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class Dumpable {

    @Deprecated 
    public abstract void dump(String str, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr);

    /**
     * owner must be both LifecycleOwner and ViewModelStoreOwner; the result is built from owner and its view-model store.
     */
    public static <T extends LifecycleOwner & ViewModelStoreOwner> Dumpable of(T owner) {
        return new DumpableImpl(owner, owner.getViewModelStore());
    }
}
