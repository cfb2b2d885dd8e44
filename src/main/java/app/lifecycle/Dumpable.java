package app.lifecycle;

import androidx.lifecycle.f_2;
import androidx.lifecycle.t_2;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class Dumpable {

    @Deprecated 
    public abstract void dump(String str, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr);

    /**
     * owner must be both f_2 and t_2; the result is built from owner and its n() value.
     */
    public static <T extends f_2 & t_2> Dumpable of(T owner) {
        return new DumpableImpl(owner, ((t_2) owner).n());
    }
}
