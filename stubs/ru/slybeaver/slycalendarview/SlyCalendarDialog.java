// Stand-in for the SlyCalendarView library's SlyCalendarDialog: a small working date-range dialog
// built in code from a CalendarView with OK and Cancel. The first tap picks the start day, the
// second the end day; OK reports the earlier day from 00:00 and the later day until 23:59:59.999.
// It also holds an empty TextView with the app's id R.id.tvAllTheTime, which the app fills in.
package ru.slybeaver.slycalendarview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class SlyCalendarDialog extends DialogFragment {

    public interface Callback {
        void onCancelled();

        void onDataSelected(Calendar firstDate, Calendar secondDate, int hours, int minutes);
    }

    private boolean single;
    private boolean firstMonday;
    private Calendar firstDay;
    private Calendar secondDay;
    private Callback callback;
    private TextView tvRange;

    /** With true only one day is picked, and the second date reported is null. */
    public SlyCalendarDialog setSingle(boolean single) {
        this.single = single;
        return this;
    }

    public SlyCalendarDialog setStartDate(Date startDate) {
        firstDay = startDate == null ? null : dayOf(startDate.getTime());
        return this;
    }

    public SlyCalendarDialog setEndDate(Date endDate) {
        secondDay = endDate == null ? null : dayOf(endDate.getTime());
        return this;
    }

    public SlyCalendarDialog setFirstMonday(boolean firstMonday) {
        this.firstMonday = firstMonday;
        return this;
    }

    public SlyCalendarDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        tvRange = new TextView(context);
        tvRange.setGravity(Gravity.CENTER);
        root.addView(tvRange, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        CalendarView calendarView = new CalendarView(context);
        calendarView.setFirstDayOfWeek(firstMonday ? Calendar.MONDAY : Calendar.SUNDAY);
        if (firstDay != null) calendarView.setDate(firstDay.getTimeInMillis());
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            Calendar tapped = Calendar.getInstance();
            tapped.clear();
            tapped.set(year, month, dayOfMonth);
            if (single || firstDay == null || secondDay != null) {
                firstDay = tapped;
                secondDay = null;
            } else {
                secondDay = tapped;
            }
            showRange();
        });
        root.addView(calendarView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvAllTheTime = new TextView(context);
        tvAllTheTime.setId(com.cynoto.xpoptimizer.R.id.tvAllTheTime);
        tvAllTheTime.setGravity(Gravity.CENTER);
        tvAllTheTime.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(tvAllTheTime, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            if (callback != null) callback.onCancelled();
            dismiss();
        });
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            reportSelection();
            dismiss();
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        showRange();
        return root;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null) callback.onCancelled();
    }

    private void showRange() {
        if (tvRange == null) return;
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        if (firstDay == null) {
            tvRange.setText("");
        } else if (single || secondDay == null) {
            tvRange.setText(format.format(firstDay.getTime()));
        } else {
            tvRange.setText(format.format(firstDay.getTime()) + " – " + format.format(secondDay.getTime()));
        }
    }

    private void reportSelection() {
        if (callback == null) return;
        if (firstDay == null) {
            callback.onDataSelected(null, null, 0, 0);
            return;
        }
        Calendar first = (Calendar) firstDay.clone();
        if (single) {
            callback.onDataSelected(first, null, first.get(Calendar.HOUR_OF_DAY), first.get(Calendar.MINUTE));
            return;
        }
        Calendar second = secondDay == null ? (Calendar) firstDay.clone() : (Calendar) secondDay.clone();
        if (second.before(first)) {
            Calendar earlier = second;
            second = first;
            first = earlier;
        }
        second.add(Calendar.DAY_OF_MONTH, 1);
        second.add(Calendar.MILLISECOND, -1);
        callback.onDataSelected(first, second, first.get(Calendar.HOUR_OF_DAY), first.get(Calendar.MINUTE));
    }

    /** The start (00:00) of the local day holding the given moment. */
    private static Calendar dayOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
