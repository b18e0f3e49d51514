package com.quaveza.qitaicloud.common.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 对话框之选择日期
 */
public class DateTimePickDialogUtil {

    /**
     * When true, the dialog title follows the picked date, shown as "yyyy-MM-dd" after the title,
     * so the user sees the exact value that will be returned.
     */
    public boolean useFormat;

    /**
     * Earliest date offered, "yyyy-MM-dd". Null, empty or unparseable means no lower bound.
     */
    public String minDate;

    private Activity activity;

    private String initDate;

    private DateTimePickDialog_CallBack callBack;

    private String title;

    private AlertDialog ad;

    private DatePicker datePicker;

    /**
     * initDate is "yyyy-MM-dd", or "" (or unparseable) for today. Mode 1 is a date-only picker,
     * the only mode the app uses.
     */
    public DateTimePickDialogUtil(Activity activity, String initDate, int mode, DateTimePickDialog_CallBack callBack) {
        this(activity, initDate, mode, callBack, null);
    }

    public DateTimePickDialogUtil(Activity activity, String initDate, int mode, DateTimePickDialog_CallBack callBack, String title) {
        this.activity = activity;
        this.initDate = initDate;
        this.callBack = callBack;
        this.title = title;
    }

    /**
     * Shows the dialog at once and returns it. An initDate before minDate starts at minDate.
     * 确定 passes the picked date to the callback as zero-padded "yyyy-MM-dd"; 取消 only closes.
     */
    public AlertDialog dateTimePickDialog() {
        Calendar calendar = Calendar.getInstance();
        Date init = parse(initDate);
        if (init != null) {
            calendar.setTime(init);
        }
        datePicker = new DatePicker(activity);
        Date min = parse(minDate);
        if (min != null) {
            datePicker.setMinDate(min.getTime());
            if (calendar.getTime().before(min)) {
                calendar.setTime(min);
            }
        }
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (useFormat && ad != null) {
                            ad.setTitle(formatTitle());
                        }
                    }
                });

        ad = new AlertDialog.Builder(activity).setTitle(useFormat ? formatTitle() : title).setView(datePicker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (callBack != null) {
                            callBack.sureCallback(getDate());
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog and never calls the callback.
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .show();
        return ad;
    }

    /**
     * The picker's date as "yyyy-MM-dd"; DatePicker months are zero-based, Calendar's too.
     */
    private String getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    private String formatTitle() {
        return title == null ? getDate() : title + " " + getDate();
    }

    private static Date parse(String date) {
        if (date == null || date.trim().length() == 0) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

}
