/*
 * Gates a password-protected QR message: it reads the QR type, the content, and either one message
 * or a list of messages from the starting intent. It then asks for a password and compares the
 * entry with the hex-decoded password stored on the message. On a match the same extras go back as
 * a RESULT_OK result and the screen closes. Otherwise an error prompt is shown and the user can
 * try again. PasswordPresenter only calls back into display() to apply fonts.
 */
package com.alsadex.qrvox.password;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsadex.qrvox.BaseMvpActivity;
import com.alsadex.qrvox.R;
import com.alsadex.qrvox.core.QrVoxMessage;

import java.io.Serializable;
import java.util.List;

public class PasswordActivity extends BaseMvpActivity<PasswordView, PasswordPresenter> implements PasswordView {
    /**
     * Extra keys used both when reading the starting intent and when building the result intent,
     * so the caller gets back exactly what it sent.
     */
    public static final String QRTYPE = "qrtype";
    public static final String CONTENT = "content";
    public static final String MESSAGE = "message";
    public static final String MESSAGES = "messages";
    @BindView(R.id.tv_password_info)
    protected TextView passwordInfoTv;
    @BindView(R.id.tv_password_info2)
    protected TextView passwordInfoTv2;
    @BindView(R.id.et_password)
    protected EditText passwordEt;
    @BindView(R.id.btn_continue)
    protected Button continueButton;
    @BindView(R.id.tv_error_prompt)
    protected TextView errorPromptTv;


    /**
     * Filled from the starting intent in onCreate; qrType defaults to -1 when the extra is absent.
     * checkPassword takes the password from message if it is set, else from the first element of
     * messages.
     */
    private int qrType;
    private String content;
    private QrVoxMessage message;
    private List<QrVoxMessage> messages;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        // Views must be bound before present(), because present() calls display(), which sets
        // typefaces on these bound views.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        this.presenter.present();

        this.qrType = getIntent().getIntExtra(QRTYPE, -1);
        this.content = getIntent().getStringExtra(CONTENT);
        this.message = (QrVoxMessage) getIntent().getSerializableExtra(MESSAGE);
        this.messages = (List<QrVoxMessage>) getIntent().getSerializableExtra(MESSAGES);

        continueButton.setOnClickListener(view -> {
            checkPassword(view);
        });

    }

    @Override
    public PasswordPresenter createPresenter() {
        return new PasswordPresenter();
    }

    @Override
    public void display() {
        Typeface typefaceRoboto = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface typefaceRobotoBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        passwordInfoTv.setTypeface(typefaceRobotoBold);
        passwordInfoTv2.setTypeface(typefaceRoboto);
        errorPromptTv.setTypeface(typefaceRobotoMedium);
        passwordEt.setTypeface(typefaceRoboto);
        continueButton.setTypeface(typefaceRobotoBold);
    }

    private void checkPassword(View view) {
        String password = "";
        // A single message wins; otherwise the first message of the list supplies the password for
        // the whole list.
        if (message != null) {
            password = message.getPassword();
        } else {
            password = messages.get(0).getPassword();
        }

        String decryptedPassword = convertHexToStringValue(password);
        String enteredKey = passwordEt.getText().toString();

        // The comparison is exact and case-sensitive. A wrong entry only reveals the error prompt
        // and leaves the activity open for another try.
        if (decryptedPassword.equals(enteredKey)) {
            Intent intent = new Intent();
            intent.putExtra(QRTYPE, qrType);
            intent.putExtra(CONTENT, content);
            intent.putExtra(MESSAGE, message);
            // The list is cast to Serializable because Intent.putExtra has no List overload;
            // onCreate reads it back with getSerializableExtra in the same form.
            intent.putExtra(MESSAGES, (Serializable) messages);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            errorPromptTv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Utility function for converting a HEX value to String.
     *
     * @param s hex code to be converted to string representation.
     * @return string representation of the hex code.
     */
    private String convertHexToStringValue(String s) {
        StringBuilder sb = new StringBuilder();
        char[] charArray = s.toCharArray();
        // Reads two hex digits per character, high digit first: "4142" gives 0x41 and 0x42, i.e.
        // "AB". With an odd length the bound length - 1 drops the last digit, so "414" yields "A",
        // and an empty string yields "".
        for (int i = 0; i < charArray.length - 1; i += 2) {
            int c = Character.digit(charArray[i], 16) * 16 + Character.digit(charArray[i + 1], 16);
            sb.append((char) c);
        }
        return sb.toString();
    }
}
