// Stand-in for the Sunmi printer AIDL interface (not served on any registry this build reaches): only the members the app calls.
package woyou.aidlservice.jiuiv5;

import java.util.ArrayList;
import java.util.List;

/**
 * A printer service for where no printer device is: it keeps the printed paper as text lines.
 * printText adds to the current line, lineWrap(n) ends it and feeds n - 1 blank lines, a QR code
 * is a line "[QR:data]". Between enterPrinterBuffer and commitPrinterBuffer the output is held
 * back and reaches {@link #lines} only on commit.
 */
public class RecordingPrinter extends IWoyouService.Stub {
    /** The printed lines, oldest first. */
    public final List<String> lines = new ArrayList<>();

    private final List<String> held = new ArrayList<>();
    private final StringBuilder current = new StringBuilder();
    private boolean buffering;

    @Override
    public synchronized void enterPrinterBuffer(boolean clean) {
        if (clean) {
            held.clear();
        }
        buffering = true;
    }

    @Override
    public synchronized void commitPrinterBuffer() {
        lines.addAll(held);
        held.clear();
        buffering = false;
    }

    @Override
    public void setFontSize(float fontSize, ICallback callback) {
        // Size does not change the recorded text.
    }

    @Override
    public void setAlignment(int alignment, ICallback callback) {
        // Alignment does not change the recorded text.
    }

    @Override
    public synchronized void printText(String text, ICallback callback) {
        String[] parts = String.valueOf(text).split("\n", -1);
        current.append(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            endLine();
            current.append(parts[i]);
        }
    }

    @Override
    public synchronized void lineWrap(int n, ICallback callback) {
        for (int i = 0; i < n; i++) {
            endLine();
        }
    }

    @Override
    public synchronized void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback) {
        if (current.length() > 0) {
            endLine();
        }
        current.append("[QR:").append(data).append(']');
        endLine();
    }


    private void endLine() {
        (buffering ? held : lines).add(current.toString());
        current.setLength(0);
    }
}
