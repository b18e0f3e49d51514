/*
 * Shows a two-option gender dialog and reports the chosen code "1" or "2" through the callback's
 * sureCallback. The constructor stores the initial code, and dialog() builds the radio buttons,
 * checks the matching one and shows the dialog. dialog() must run first because the confirm
 * handler reads the radio button fields it sets.
 */
package com.quaveza.qitaicloud.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.widget.DateTimePickDialog_CallBack;

/**
 * 对话框之更改性别
 */
public class ChangeGenderUtil {

    private Activity activity;

    /**
     * Current gender code. It is preset to the initial value and overwritten on confirm.
     */
    private String string;

    private DateTimePickDialog_CallBack callBack;

    private AlertDialog ad;

    private String title;

    private RadioButton change_gender_man_rb;

    private RadioButton change_gender_woman_rb;

    public ChangeGenderUtil(Activity activity, String string, DateTimePickDialog_CallBack callBack, String title) {
        this.activity = activity;
        this.string = string;
        this.callBack = callBack;
        this.title = title;
    }

    public AlertDialog dialog() {
        LinearLayout dialogLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.change_gender_dialog, null);

        change_gender_man_rb = (RadioButton) dialogLayout.findViewById(R.id.change_gender_man_rb);
        change_gender_woman_rb = (RadioButton) dialogLayout.findViewById(R.id.change_gender_woman_rb);
        // Any value other than "1" or "2" leaves both buttons unchecked.
        if ("1".equals(string)) {
            change_gender_man_rb.setChecked(true);
        } else if ("2".equals(string)) {
            change_gender_woman_rb.setChecked(true);
        }

        ad = new AlertDialog.Builder(activity).setTitle(title).setView(dialogLayout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setString();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Cancel runs nothing, so the callback is not called and the dialog just
                    // closes.
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .show();
        return ad;
    }

    /**
     * If neither button is checked, string keeps its initial value. That value is reported if it
     * is not blank; otherwise a toast is shown.
     */
    private void setString() {
        if (change_gender_man_rb.isChecked()) {
            string = "1";
        } else if (change_gender_woman_rb.isChecked()) {
            string = "2";
        }
        if (StringUtil.isTrimEmpty(string)) {
            ToastUtils.showMessage(activity, "性别不能为空");
        } else {
            if (callBack != null) {
                callBack.sureCallback(string);
            }
        }
    }

}
