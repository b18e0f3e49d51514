/*
 * Shows a dialog with one phone-style text field and hands the confirmed text to the callback's
 * sureCallback. As the user types, onTextChanged rejects any edit that exceeds the length limit or
 * fails the optional format regex by putting back lastString, the last accepted text. Callers may
 * set couldEmpty, format and formatDescription before calling dialog(); the confirm handler then
 * checks the text again in setString.
 */
package com.quaveza.qitaicloud.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.widget.DateTimePickDialog_CallBack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对话框之更改信息
 */
public class ChangeStringUtil implements TextWatcher {

    private Activity activity;

    private String string;

    private DateTimePickDialog_CallBack callBack;

    /**
     * When true, confirming skips both the blank check and the length check.
     */
    public boolean couldEmpty = false;

    /**
     * Regex that every non-blank edit must match in full. Empty means no pattern check.
     */
    public String format = "";

    /**
     * Toast text shown when an edit fails the pattern.
     */
    public String formatDescription = "";

    private EditText change_string_et;

    private AlertDialog ad;

    private String title;

    /**
     * Maximum number of characters, enforced while typing and again on confirm.
     */
    private int length;

    String lastString = "";

    public ChangeStringUtil(Activity activity, String string, DateTimePickDialog_CallBack callBack, String title, int length) {
        this.activity = activity;
        this.string = string;
        this.callBack = callBack;
        this.title = title;
        this.length = length;

    }

    public AlertDialog dialog() {
        LinearLayout dialogLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.change_string_dialog, null);

        change_string_et = (EditText) dialogLayout.findViewById(R.id.change_string_et);
        // The text is set before the watcher is attached, so the initial value is never checked
        // against the length or pattern.
        change_string_et.setText(string);
        change_string_et.addTextChangedListener(this);
        change_string_et.setInputType(InputType.TYPE_CLASS_PHONE);
        lastString = string;
        ad = new AlertDialog.Builder(activity).setTitle(title).setView(dialogLayout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setString();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .show();
        return ad;
    }

    private void setString() {
        string = String.valueOf(change_string_et.getText());
        // Unless couldEmpty is set, blank or overlong text shows a toast and the callback is
        // skipped.
        if (!couldEmpty && (StringUtil.isTrimEmpty(string) || string.length() > length)) {
            ToastUtils.showMessage(activity, "信息不能为空");
        } else {
            if (callBack != null) {
                callBack.sureCallback(string);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String nowString = change_string_et.getText().toString();
        // A blank or null lastString becomes "", so a rejected edit then clears the field.
        if (StringUtil.isTrimEmpty(lastString)) {
            lastString = "";
        }
        if (change_string_et != null) {
            if (nowString.length() > length) {
                // setText fires onTextChanged again with lastString, which passes and is kept.
                // Example: with length 11, typing a 12th character puts back the previous 11.
                change_string_et.setText(lastString);
                ToastUtils.showMessage(activity, "不能超过" + length + "位");
                return;
            }
            if (!StringUtil.isTrimEmpty(nowString) && !StringUtil.isTrimEmpty(format)) {
                // matches() needs the whole text to match, so the pattern must also accept partial
                // input. Example: with "[0-9]*", typing a letter is undone.
                Pattern pattern = Pattern.compile(format);
                if (pattern != null) {
                    Matcher matcher = pattern.matcher(nowString);
                    if (!matcher.matches()) {
                        change_string_et.setText(lastString);
                        ToastUtils.showMessage(activity, formatDescription);
                        return;
                    }
                }
            }
            lastString = nowString;
        }
    }

}
