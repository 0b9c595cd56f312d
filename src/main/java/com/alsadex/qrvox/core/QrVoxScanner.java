/*
 * A RelativeLayout subclass whose three constructors, covering creation in code and inflation from
 * XML, all call initLayout, so setup placed there runs whichever way the view is created.
 */
package com.alsadex.qrvox.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class QrVoxScanner extends RelativeLayout{

    public QrVoxScanner(Context context) {
        super(context);
        initLayout();
    }

    public QrVoxScanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public QrVoxScanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }


    private void initLayout() {

    }

}
