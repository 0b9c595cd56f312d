/*
 * Assigns OneClickDetailsActivity's headline, date and list fields from views found by id under a
 * root view. unbind clears them again and throws if called a second time.
 */
package com.alsadex.qrvox.oneclick;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsadex.qrvox.R;

public class OneClickDetailsActivity_ViewBinding implements Unbinder {
    private OneClickDetailsActivity target;

    /**
     * Defaults the root to the window's decor view, so the content view must already be set.
     */
    public OneClickDetailsActivity_ViewBinding(OneClickDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public OneClickDetailsActivity_ViewBinding(OneClickDetailsActivity target, View source) {
        this.target = target;

        target.headlineMessageTv = Utils.findRequiredViewAsType(source, R.id.tv_headline_message, "field 'headlineMessageTv'", TextView.class);
        target.dateTv = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'dateTv'", TextView.class);
        target.oneClickDetailsRv = Utils.findRequiredViewAsType(source, R.id.oneClickDetailsRv, "field 'oneClickDetailsRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        OneClickDetailsActivity target = this.target;
        // Guards against a repeated unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headlineMessageTv = null;
        target.dateTv = null;
        target.oneClickDetailsRv = null;
    }
}
