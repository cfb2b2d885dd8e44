// Stand-in for androidx.annotation.RecentlyNullable (only in the SDK's compile stubs, served by no artifact).
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNullable {
}
