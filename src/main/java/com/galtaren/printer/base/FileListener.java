/*
 * Empty onCall hook for SubItem data; subclasses override it to react.
 */
package com.galtaren.printer.base;

import com.galtaren.printer.bean.SubItem;

public class FileListener {
    public void onCall(SubItem data) {

    }
}
