/*
 * Connects OneClickActivity's view fields to the views in its layout and later disconnects them.
 * The constructors look up each view by id under a root view and assign it to the matching field.
 * unbind sets every one of those fields back to null and works only once per instance.
 */
package com.alsadex.qrvox.oneclick;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsadex.qrvox.R;

public class OneClickActivity_ViewBinding implements Unbinder {
    private OneClickActivity target;

    /**
     * Uses the window's decor view as the root, so setContentView must already have run.
     */
    public OneClickActivity_ViewBinding(OneClickActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public OneClickActivity_ViewBinding(OneClickActivity target, View source) {
        this.target = target;

        // Each lookup raises an error naming the quoted field if the id is missing under source or
        // the view has another type, so all thirteen views are required.
        target.message1TextView = Utils.findRequiredViewAsType(source, R.id.tv_message1, "field 'message1TextView'", TextView.class);
        target.message2TextView = Utils.findRequiredViewAsType(source, R.id.tv_message2, "field 'message2TextView'", TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.sb_seekBar, "field 'seekBar'", SeekBar.class);
        target.timerProgress = Utils.findRequiredViewAsType(source, R.id.tv_timer_progress, "field 'timerProgress'", TextView.class);
        target.timerDuration = Utils.findRequiredViewAsType(source, R.id.tv_timer_duration, "field 'timerDuration'", TextView.class);
        target.prevButton = Utils.findRequiredViewAsType(source, R.id.btn_prev, "field 'prevButton'", Button.class);
        target.nextButton = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'nextButton'", Button.class);
        target.togglePlayButton = Utils.findRequiredViewAsType(source, R.id.btn_toggle_play, "field 'togglePlayButton'", Button.class);
        target.closeButton = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'closeButton'", Button.class);
        target.continueButton = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'continueButton'", Button.class);
        target.oneClickIv = Utils.findRequiredViewAsType(source, R.id.iv_oneclick_image, "field 'oneClickIv'", ImageView.class);
        target.rewindButton = Utils.findRequiredViewAsType(source, R.id.btn_rewind, "field 'rewindButton'", Button.class);
        target.forwardButton = Utils.findRequiredViewAsType(source, R.id.btn_forward, "field 'forwardButton'", Button.class);
    }

    @Override
    public void unbind() {
        // Clearing target first makes a second call throw instead of repeating the work.
        OneClickActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // From here on, the activity's view fields are null and must not be used.
        target.message1TextView = null;
        target.message2TextView = null;
        target.seekBar = null;
        target.timerProgress = null;
        target.timerDuration = null;
        target.prevButton = null;
        target.nextButton = null;
        target.togglePlayButton = null;
        target.closeButton = null;
        target.continueButton = null;
        target.oneClickIv = null;
        target.rewindButton = null;
        target.forwardButton = null;
    }
}
