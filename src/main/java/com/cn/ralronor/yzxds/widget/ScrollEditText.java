/*
 * EditText subclass that adds nothing beyond a Context-only constructor.
 */
package com.cn.ralronor.yzxds.widget;

import android.content.Context;
import android.widget.EditText;

public class ScrollEditText extends EditText {

    public ScrollEditText(Context context) {
        super(context);
    }
}
