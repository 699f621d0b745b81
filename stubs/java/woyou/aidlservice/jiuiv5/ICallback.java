// Stand-in for the Sunmi printer AIDL interface (not served on any registry this build reaches): only the members the app calls.
package woyou.aidlservice.jiuiv5;

import android.os.IInterface;

/** The printer's result callback; the app only passes it along. */
public interface ICallback extends IInterface {
}
