/*
 * Shows a bottom-anchored NiceDialog with three linked wheel columns for year, month and day,
 * under a header holding a title, a confirm button and a cancel button. showDatePickPop builds the
 * adapters and links them through linkAdapters, so that scrolling the year or month rebuilds the
 * dependent lists. It then loads the initial lists and selection and shows the dialog. On confirm,
 * the chosen values are turned into epoch milliseconds through Calendar and passed to the caller's
 * listener together with the dialog. On cancel, the listener receives only the dialog; the button
 * handlers here only call the listeners and do not close the dialog themselves.
 */
package me.ele.saas.retail.rn.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valravel.ebai.niceuilib.dialog.NiceDialog;
import com.valravel.ebai.niceuilib.dialog.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.ele.saas.retail.R;
import me.ele.saas.retail.rn.views.wheelview.DatePickView;
import me.ele.saas.retail.rn.views.wheelview.base.adapters.BaseWheelAdapter;

/**
 * 日期选择组件
 *
 */
public final class DialogUtil {
    /**
     * 显示日期选择弹窗
     */
    public static void showDatePickPop(final Context context, long intitTime, String title, String okBtnText, final OnClickListener sureOnClickListener, String cancelBtnText, final OnClickListener cancelListener) {

        // Each adapter renders its Integer item followed by a unit character, one per column for
        // year, month and day.
        final BaseWheelAdapter yearAdapter = new BaseWheelAdapter<Integer>(context) {
            @Override
            public String getItemText(Integer item) {
                return item + "年";
            }
        };
        final BaseWheelAdapter monthAdapter = new BaseWheelAdapter<Integer>(context) {
            @Override
            public String getItemText(Integer item) {
                return item + "月";
            }
        };
        final BaseWheelAdapter dayAdapter = new BaseWheelAdapter<Integer>(context) {
            @Override
            public String getItemText(Integer item) {
                return item + "日";
            }
        };
        // Wires the scroll listeners that keep the month and day lists consistent with the
        // selected year and month; see linkAdapters.
        linkAdapters(yearAdapter, monthAdapter, dayAdapter);
        View headerView = View.inflate(context, R.layout.view_common_pop_header, null);
        DatePickView datePickView = new DatePickView(context);
        datePickView.setAdapter(yearAdapter, monthAdapter, dayAdapter);

        final NiceDialog dialog = NiceDialog.newDialog(context)
                .setHeader(headerView)
                .setContentHolder(new ViewHolder(datePickView))
                .setCancelable(true)  //点击dialog外是否消失
                .setPadding(0, 0, 0, 0)
                .setMargin(0, 0, 0, 0)
                .setGravity(Gravity.BOTTOM)
                .create();


        // The title text is replaced only when a non-empty title is given; otherwise the layout's
        // own text stays.
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
            tvTitle.setText(title);
        }


        TextView btnSure = (TextView) headerView.findViewById(R.id.tv_sure);
        // A null or empty label shows as blank text, not as the layout's default.
        btnSure.setText(TextUtils.isEmpty(okBtnText) ? "" : okBtnText);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a confirm click does nothing.
                if (sureOnClickListener != null) {
                    int year = (int) yearAdapter.getCurItem();
                    // Calendar months are zero-based, so the wheel's 1–12 value is shifted down by
                    // one. For example, wheel values 2025, 3, 15 set March 15, 2025. The time of
                    // day is left from Calendar.getInstance(), so the result carries the clock
                    // time of the click.
                    int month = (int) monthAdapter.getCurItem() - 1;
                    int day = (int) dayAdapter.getCurItem();
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day);
                    long timeMillis = calendar.getTimeInMillis();
                    sureOnClickListener.onClick(dialog, timeMillis);
                }
            }
        });

        TextView btnCancel = (TextView) headerView.findViewById(R.id.tv_cancel);
        btnCancel.setText(TextUtils.isEmpty(cancelBtnText) ? "" : cancelBtnText);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(dialog);
                }
            }
        });


        // With no initial time these defaults apply: year 0, month 1, day 1. Year 0 is not in the
        // year list built below.
        int initYear = 0;
        int initMonth = 1;
        int initDay = 1;
        List<Integer> yearData = new ArrayList<>();
        List<Integer> monthData = new ArrayList<>();
        List<Integer> dayData = new ArrayList<>();
        final Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        // A positive intitTime is read as epoch milliseconds in the default time zone. The year
        // range below is still centred on the current year, not on the initial year.
        if (intitTime > 0) {
            calendar.setTime(new Date(intitTime));
            initYear = calendar.get(Calendar.YEAR);
            initMonth = calendar.get(Calendar.MONTH) + 1;
            initDay = calendar.get(Calendar.DAY_OF_MONTH);
        }


        // Five years are listed, from two before the current year to two after it. For a current
        // year of 2025 that is 2023 to 2027.
        for (int i = curYear - 2; i < curYear + 3; i++) {
            yearData.add(i);
        }
        for (int i = 1; i <= 12; i++) {
            monthData.add(i);
        }
        // The day list is sized for the initial month. An initial time in February 2024 gives 29
        // days; with no initial time, calculateDays(0, 1) gives 31.
        int days = Utils.calculateDays(initYear, initMonth);
        for (int i = 1; i <= days; i++) {
            dayData.add(i);
        }

        yearAdapter.updateDate(yearData, initYear);
        monthAdapter.updateDate(monthData, initMonth);
        dayAdapter.updateDate(dayData, initDay);

        dialog.show();
    }

    /**
     * A year scroll rebuilds both the month and day lists; a month scroll rebuilds only the day
     * list. Once the current year (and current month) is selected, earlier months and days are
     * dropped, and the kept selection is raised to the earliest value still allowed.
     */
    private static void linkAdapters(final BaseWheelAdapter<Integer> yearAdapter, final BaseWheelAdapter<Integer> monthAdapter, final BaseWheelAdapter<Integer> dayAdapter) {

        // 联动更新月选项地时候
        yearAdapter.setDateChangeListener(new BaseWheelAdapter.IScrolledDataListener<Integer>() {
            @Override
            public void onScrolled(Integer yearData) {
                // Reads the month selection before the rebuild so that it can be reselected
                // afterwards.
                int initMonth = (int) monthAdapter.getCurItem();
                List<Integer> monthData1 = new ArrayList<>();
                final Calendar calendar = Calendar.getInstance();
                int curYear = calendar.get(Calendar.YEAR);
                int curMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                // In the current year the month list starts at the current month. For example, in
                // May the list is 5 to 12, and a selected March becomes May.
                if (yearData == curYear) {
                    if (initMonth < curMonth) {
                        initMonth = curMonth;
                    }
                    for (int i = curMonth; i <= 12; i++) {
                        monthData1.add(i);
                    }
                } else {
                    for (int i = 1; i <= 12; i++) {
                        monthData1.add(i);
                    }
                }
                monthAdapter.updateDate(monthData1, initMonth);

                int intDay = (int) dayAdapter.getCurItem();
                List<Integer> dayData1 = new ArrayList<>();
                // The day count uses the newly scrolled year with the kept month. For example,
                // year 2023 with month 2 gives 28.
                int days = Utils.calculateDays(yearData, initMonth);
                // When the selection lands on today's year and month, past days are removed. On
                // the 20th of a 30-day month the list is 20 to 30, and an earlier selected day is
                // raised to 20.
                if (yearData.intValue() == curYear && initMonth == curMonth) {
                    if (intDay < day) {
                        intDay = day;
                    }

                    for (int i = day; i <= days; i++) {
                        dayData1.add(i);
                    }

                } else {
                    for (int i = 0; i < days; i++) {
                        dayData1.add(i + 1);
                    }
                }
                // The kept day is clamped to the month length. For example, a selected 31 becomes
                // 30 when moving to a 30-day month.
                dayAdapter.updateDate(dayData1, intDay <= days ? intDay : days);

            }
        });

        // 联动更新日期的时候
        monthAdapter.setDateChangeListener(new BaseWheelAdapter.IScrolledDataListener<Integer>() {
            @Override
            public void onScrolled(Integer monthData) {
                int curYear = Calendar.getInstance().get(Calendar.YEAR);
                // Despite its name, initMonth here holds the current calendar month; the scrolled
                // month arrives as monthData.
                int initMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                int year = (int) yearAdapter.getCurItem();
                int intDay = (int) dayAdapter.getCurItem();
                List<Integer> dayData1 = new ArrayList<>();
                int days = Utils.calculateDays(year, monthData);

                if (year == curYear && monthData.intValue() == initMonth) {
                    if (intDay < day) {
                        intDay = day;
                    }

                    for (int i = day; i <= days; i++) {
                        dayData1.add(i);
                    }

                } else {
                    for (int i = 0; i < days; i++) {
                        dayData1.add(i + 1);
                    }
                }
                // Same clamping as the year listener: a selected day beyond the new month's length
                // falls back to its last day.
                dayAdapter.updateDate(dayData1, intDay <= days ? intDay : days);

            }
        });
    }

    /**
     * One callback type serves both buttons. Confirm passes the dialog plus one Long of epoch
     * milliseconds in data; cancel passes only the dialog, so data is empty.
     */
    public interface OnClickListener {
        void onClick(NiceDialog dialog, Object... data);
    }


    private static class Utils {

        /**
         * Returns the number of days in a 1-based month. February follows the Gregorian leap rule:
         * 2024 gives 29, 1900 gives 28 and 2000 gives 29. Any month outside 1–12 returns 0, which
         * leaves the day loops empty.
         */
        static int calculateDays(int year, int month) {
            int days;

            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    days = 31;
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    days = 30;
                    break;
                case 2:
                    if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                        days = 29;
                    } else {
                        days = 28;
                    }
                    break;
                default:
                    days = 0;
                    break;
            }
            return days;
        }
    }
}
