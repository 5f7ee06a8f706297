/*
 * Rebuilds CR LF terminated lines from incoming byte chunks. append adds each chunk to allBytes,
 * then parse cuts off the first complete line and passes it, with its CR LF, to the listener.
 * parse repeats until no terminator is left. Bytes after the last CR LF stay in the buffer until a
 * later append completes them.
 */
package com.privetec.weeemakeapp.services.weee.data;

import com.privetec.weeemakeapp.utils.BytesKit;

import java.util.Arrays;

public class DataParser {

    private DataParserListener listener = null;

    private byte[] allBytes = new byte[]{};

    public void setListener(DataParserListener listener) {
        this.listener = listener;
    }

    /**
     * Add Data
     */
    public void append(byte[] data) {
        if (data == null || data.length < 1) return;
        allBytes = BytesKit.addBytes(allBytes, data);
        parse();
    }

    // splits the buffer into lines terminated by "\r\n"
    private void parse() {
        if (allBytes == null || allBytes.length < 1) return;
        int end = -1;
        // This scans for the first CR (13) followed directly by LF (10). A CR at the very end of
        // the buffer does not count yet, because its LF may come in the next chunk.
        for (int i = 0; i < allBytes.length; i++) {
            if (allBytes[i] == 13
                    && i + 1 < allBytes.length
                    && allBytes[i + 1] == 10) {
                end = i;
                break;
            }
        }
        // Returns when no CR LF was found, since end stays -1. The buffer is kept as it is.
        if (end < 0) return;
        byte[] data = Arrays.copyOfRange(allBytes, 0, end);
        // A line is dropped without notice if it has fewer than two bytes before CR LF, or if no
        // listener is set. For example, "A\r\n" never reaches onParsed.
        if (listener != null && end >= 2) {
            byte[] untilData = BytesKit.addBytes(data, new byte[]{13, 10});
            listener.onParsed(untilData);
        }
        // end + 2 is the index just past the LF. When it reaches the buffer length, nothing
        // follows the line and the buffer is emptied.
        if (end + 2 >= allBytes.length) {
            allBytes = new byte[]{};
            return;
        }

        allBytes = Arrays.copyOfRange(allBytes, end + 2, allBytes.length);
        if (allBytes == null) allBytes = new byte[]{};
        // This recursion handles the remaining complete lines. For example, "AB\r\nCD\r\nE" emits
        // "AB\r\n" and "CD\r\n" and keeps "E".
        parse();
    }

}
