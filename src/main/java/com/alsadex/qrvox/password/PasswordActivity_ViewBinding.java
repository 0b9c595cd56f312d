/*
 * Fills PasswordActivity's five view fields from the layout and clears them again on unbind. The
 * one-argument constructor searches the activity's window decor view, while the two-argument one
 * searches any given root. Each lookup fails at bind time if the id is missing or the view has the
 * wrong type, and the error names the field.
 */
package com.alsadex.qrvox.password;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsadex.qrvox.R;

public class PasswordActivity_ViewBinding implements Unbinder {
  private PasswordActivity target;

  public PasswordActivity_ViewBinding(PasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PasswordActivity_ViewBinding(PasswordActivity target, View source) {
    this.target = target;

    target.passwordInfoTv = Utils.findRequiredViewAsType(source, R.id.tv_password_info, "field 'passwordInfoTv'", TextView.class);
    target.passwordInfoTv2 = Utils.findRequiredViewAsType(source, R.id.tv_password_info2, "field 'passwordInfoTv2'", TextView.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'passwordEt'", EditText.class);
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'continueButton'", Button.class);
    target.errorPromptTv = Utils.findRequiredViewAsType(source, R.id.tv_error_prompt, "field 'errorPromptTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PasswordActivity target = this.target;
    // A second unbind throws instead of silently clearing nothing; the next line nulls target,
    // which is what makes this check detect the repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordInfoTv = null;
    target.passwordInfoTv2 = null;
    target.passwordEt = null;
    target.continueButton = null;
    target.errorPromptTv = null;
  }
}
