package com.example.usbinstance;

/**
 * Label commands, given as text to send to the printer.
 */
public class LabelPrint {
    /**
     * The label page set-up: a TSPL-style "SIZE" line with the label's width and height in
     * millimetres, then a "DIRECTION" line with the print rotation, each ended by CR LF.
     * For example label_set_page(40, 30, 0) gives "SIZE 40 mm,30 mm\r\nDIRECTION 0\r\n".
     */
    public static String label_set_page(int width, int height, int rotation) {
        return "SIZE " + width + " mm," + height + " mm\r\n"
                + "DIRECTION " + rotation + "\r\n";
    }
}
