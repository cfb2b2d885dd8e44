/*
 * Writes the owner's simple class name and current lifecycle state on one line after prefix, then
 * each view-model key on its own line, two spaces deeper; with prefix "" a resumed MainActivity
 * holding one key "a" prints "MainActivity RESUMED" then "  a".
 */
package app.lifecycle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Dumps the owner's lifecycle state and the keys of its view models.
 */
public final class DumpableImpl extends Dumpable {
    public final LifecycleOwner owner;
    public final ViewModelStore store;

    public DumpableImpl(LifecycleOwner owner, ViewModelStore store) {
        this.owner = owner;
        this.store = store;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.print(prefix);
        writer.println(owner.getClass().getSimpleName() + " " + owner.getLifecycle().getCurrentState());
        for (String key : store.keys()) {
            writer.print(prefix);
            writer.print("  ");
            writer.println(key);
        }
    }
}
