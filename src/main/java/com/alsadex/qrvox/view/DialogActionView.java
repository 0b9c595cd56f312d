package com.alsadex.qrvox.view;

import android.content.Intent;

/**
 * A screen that can ask the user to confirm an action before its intent is started.
 */
public interface DialogActionView {
    void showActionDialog(String content, Intent intent, String... permissions);
}
