/*
 * Shows the password change screen and checks the entered passwords. Button clicks go to a
 * PasswordChangeClickListener, which reads the three fields and calls validatePasswords.
 * validatePasswords returns 0 or an error code from 1 to 5 and moves focus to the offending field
 * where one applies. The registered PasswordChangeListener is notified through the click listener.
 * The activity and field references are set in onCreate and onCreateView, so validation needs the
 * view to exist.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.util.KeyboardUtils;

import java.util.regex.Pattern;

/**
 * @class PasswordSettingsFragment
 * @brief Password Setting Fragment
 */
public class PasswordSettingsFragment extends PhotoPickerFragment {
    static String TAG = "SettingsPasswordFragment";

    /**
     * Stays null until setPasswordChangeListener is called, and the click handler checks for null
     * before using it.
     */
    PasswordChangeListener listener = null;
    /**
     * This is captured in onCreate, and the click listener uses it to show dialogs and send the
     * request.
     */
    Activity activity = null;

    // Layout
    private LayoutInflater mLayoutInflater = null;
    private TextView titleText = null;
    private Button leftButton = null;
    private Button rightButton = null;
    EditText oldPasswordField = null;
    EditText newPasswordField = null;
    EditText confirmPasswordField = null;
    private Button changePasswordButton = null;

    public static PasswordSettingsFragment newInstance() {
        PasswordSettingsFragment fragment = new PasswordSettingsFragment();

        return fragment;
    }

    @Override
    public boolean closeInputIfOpen() {
        // The keyboard is only hidden while the fragment is attached. A detached fragment reports
        // false.
        if (this.isAdded()) {
            return KeyboardUtils.hideKeyboard(activity);
        }
        return false;
    }

    @Override
    public boolean canLeaveOnBack() {
        return super.canLeaveOnBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        // The keyboard starts hidden, and the window resizes when the keyboard opens, so the
        // fields and button stay reachable.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.settings_password_fragment, container, false);

        mLayoutInflater = inflater;

        titleText = (TextView) ViewUtils.findView(view, R.id.title_title_text);
        leftButton = (Button) ViewUtils.findView(view, R.id.title_left_button);
        rightButton = (Button) ViewUtils.findView(view, R.id.title_right_button);

        // INVISIBLE keeps the right button's space in the title bar, so the title stays in place.
        rightButton.setVisibility(View.INVISIBLE);

        // The back button and the change button share one listener, which tells them apart by view
        // id.
        leftButton.setOnClickListener(clickListener);
        leftButton.setBackgroundResource(R.drawable.btn_title_back_selector);

        titleText.setText(R.string.settings_password_title);

        oldPasswordField = (EditText) ViewUtils.findView(view, R.id.edit_old_password);
        newPasswordField = (EditText) ViewUtils.findView(view, R.id.edit_new_password);
        confirmPasswordField = (EditText) ViewUtils.findView(view, R.id.edit_new_password_confirm);
        changePasswordButton = (Button) ViewUtils.findView(view, R.id.change_password_button);

        changePasswordButton.setOnClickListener(clickListener);

        return view;
    }

    /**
     * Field initializers run during construction, so this listener exists before onCreateView
     * attaches it.
     */
    private View.OnClickListener clickListener = new PasswordChangeClickListener(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * @return int
     * @brief 패스워드 유효성 검사
     */
    int validatePasswords(String oldPassword, String newPassword, String confirmPassword) {

        // The checks run in a fixed order: empty fields, then spaces, then length, then strength,
        // then the match with the confirmation. The first failure decides the code, so "ab1!"
        // returns 2 rather than 3.
        if (TextUtils.isEmpty(oldPassword)) {
            // 현재 비밀번호를 입력해 주세요.
            oldPasswordField.requestFocus();
            return 1;
        }

        if (TextUtils.isEmpty(newPassword)) {
            // 새로운 비밀번호를 입력해 주세요.
            newPasswordField.requestFocus();
            return 1;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            // 비밀번호를 확인해 주세요.
            confirmPasswordField.requestFocus();
            return 1;
        }

        // Only the plain space character is rejected here. Other whitespace passes this check.
        if (oldPassword.indexOf(" ") != -1) {
            // 비밀번호에 공백을 넣을 수 없습니다.(현재비밀번호)
            oldPasswordField.requestFocus();
            return 4;
        }

        if (newPassword.indexOf(" ") != -1) {
            // 비밀번호에 공백을 넣을 수 없습니다.(새로운비밀번호)
            newPasswordField.requestFocus();
            return 4;
        }

        if (confirmPassword.indexOf(" ") != -1) {
            // 비밀번호에 공백을 넣을 수 없습니다.(비밀번호확인)
            confirmPasswordField.requestFocus();
            return 4;
        }

        // The allowed length is 9 to 30 characters inclusive. Only the new password is measured.
        if (9 > newPassword.length() || 30 < newPassword.length()) {
            // 비밀번호는 9~30자만 가능합니다.
            return 2;
        }

        // No field gets focus for codes 2, 3 and 5.
        if (!isPasswordStrong(newPassword)) {
            // 사용할 수 없는 비밀번호 입니다.
            return 3;
        }

        // The match is checked last, so a weak new password with a different confirmation reports
        // 3, not 5.
        if (!newPassword.equals(confirmPassword)) {
            // 비밀번호가 일치하지 않습니다.
            return 5;
        }

        return 0;
    }

    private boolean isPasswordStrong(String password) {
        // Each lookahead demands at least one ASCII letter, one of the listed symbols and one
        // digit. Pattern.matches must match the whole string within 9 to 30 characters.
        // "abc12345!" passes, while "abcdefghi" fails for lacking a digit and a symbol.
        String regExpn = "^(?=.*[a-zA-Z])(?=.*[!@#$%^&*+=-])(?=.*[0-9]).{9,30}";
        return Pattern.matches(regExpn, password);
    }

    @Override
    public int getScreenId() {
        return 17;
    }

    /**
     * The listener is replaced, not added to, so only the last one set is called.
     */
    public void setPasswordChangeListener(PasswordChangeListener listener) {
        this.listener = listener;
    }


    public interface PasswordChangeListener {
        void onPasswordChanged(PasswordSettingsFragment fragment);
    }
}
