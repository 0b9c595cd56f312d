/*
 * Fills a list row holder's index and message fields from the row view by id, failing if either is
 * missing or not a TextView. unbind clears them and can run only once.
 */
package com.alsadex.qrvox.oneclick;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsadex.qrvox.R;

public class OneClickDetailsRecyclerAdapter$DetailsVH_ViewBinding implements Unbinder {
    private OneClickDetailsRecyclerAdapter.DetailsVH target;

    public OneClickDetailsRecyclerAdapter$DetailsVH_ViewBinding(OneClickDetailsRecyclerAdapter.DetailsVH target, View source) {
        this.target = target;

        target.indexTv = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'indexTv'", TextView.class);
        target.messageTv = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'messageTv'", TextView.class);
    }

    @Override
    public void unbind() {
        OneClickDetailsRecyclerAdapter.DetailsVH target = this.target;
        // Clearing target first makes a repeated unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.indexTv = null;
        target.messageTv = null;
    }
}
