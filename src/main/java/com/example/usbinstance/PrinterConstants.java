package com.example.usbinstance;

/**
 * Constants of the printer library.
 */
public class PrinterConstants {
    /**
     * Label paper kinds; PrinterInstance_One.pageSetup reads the ordinal as the print width in
     * dots: 1 is 384 dots (58 mm paper), 2 is 576 dots (80 mm paper), 3 is 724 dots. Size_None
     * keeps the current width.
     */
    public enum LablePaperType {
        Size_None,
        Size_58mm,
        Size_80mm,
        Size_724dots
    }
}
