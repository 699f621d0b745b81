// Stand-in for the Sunmi printer AIDL interface (not served on any registry this build reaches): only the members the app calls.
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The printer service of the device. */
public interface IWoyouService extends IInterface {
    /** Starts holding the following commands in a buffer; clean = drop what the buffer held. */
    void enterPrinterBuffer(boolean clean) throws RemoteException;

    /** Prints everything held in the buffer. */
    void commitPrinterBuffer() throws RemoteException;

    void setFontSize(float fontSize, ICallback callback) throws RemoteException;

    /** 0 = left, 1 = centre, 2 = right. */
    void setAlignment(int alignment, ICallback callback) throws RemoteException;

    void printText(String text, ICallback callback) throws RemoteException;

    /** Feeds n lines (ending the current one). */
    void lineWrap(int n, ICallback callback) throws RemoteException;

    void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback) throws RemoteException;

    /** The service side: a local binder the app gets back through asInterface. */
    abstract class Stub extends Binder implements IWoyouService {
        private static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWoyouService asInterface(IBinder binder) {
            return binder == null ? null : (IWoyouService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
