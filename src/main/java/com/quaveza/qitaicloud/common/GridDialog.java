/*
 * Plain Dialog subclass that only passes its context to the base constructor.
 */
package com.quaveza.qitaicloud.common;

import android.app.Dialog;
import android.content.Context;

/**
 *dialog样式
 */

public class GridDialog extends Dialog {

    public GridDialog(Context context) {
        super(context);
    }
}
