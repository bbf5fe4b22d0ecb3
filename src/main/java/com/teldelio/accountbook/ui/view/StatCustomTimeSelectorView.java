/*
 * Lets the user pick a start and end timestamp for a custom statistics range at year, month or day
 * granularity. The inflated binding holds a mode radio group and six pickers, and each mode shows
 * one start/end pair (1 and 4, 2 and 5, 3 and 6) while hiding the other four. A radio change goes
 * through onModeChecked into setMode, which records the mode, rebinds startPicker and endPicker,
 * seeds them from timeFrom and timeEnd, and attaches listeners that write those fields back and
 * call syncEndPicker. setRange stores both times before calling setMode so the pickers open on
 * them.
 */
package com.teldelio.accountbook.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.loper7.date_time_picker.DateTimePicker;
import com.teldelio.accountbook.R;

import java.util.Calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import unnamed.AppHolder;
import unnamed.ContextColorUtils;
import unnamed.StatCustomTimeSelectorBinding;
import unnamed.ViewUtils;

public final class StatCustomTimeSelectorView extends FrameLayout {

    /*
    时间选择器设置
     */
    public final void setupPicker(final DateTimePicker picker) {
        /// 主题色
        picker.setThemeColor(ContextColorUtils.getColor(AppHolder.app, R.color.primary));
        /// 年份选择范围
        Calendar minCalendar = Calendar.getInstance();
        // Year is set before DAY_OF_YEAR so the date resolves to 1 January 1900, and with the time
        // fields zeroed the lower bound is 1900-01-01 00:00:00.000 in the default time zone.
        minCalendar.set(Calendar.YEAR, 1900);
        minCalendar.set(Calendar.DAY_OF_YEAR, 1);
        minCalendar.set(Calendar.HOUR_OF_DAY, 0);
        minCalendar.set(Calendar.MINUTE, 0);
        minCalendar.set(Calendar.SECOND, 0);
        minCalendar.set(Calendar.MILLISECOND, 0);
        picker.setMinMillisecond(minCalendar.getTimeInMillis());
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.set(Calendar.YEAR, 2031);
        maxCalendar.set(Calendar.DAY_OF_YEAR, 1);
        maxCalendar.set(Calendar.HOUR_OF_DAY, 0);
        maxCalendar.set(Calendar.MINUTE, 0);
        maxCalendar.set(Calendar.SECOND, 0);
        // Millisecond -1 makes the lenient Calendar step back one millisecond from 2031-01-01
        // 00:00:00.000, so the upper bound is 2030-12-31 23:59:59.999 and all of 2030 stays
        // selectable.
        maxCalendar.set(Calendar.MILLISECOND, -1);
        picker.setMaxMillisecond(maxCalendar.getTimeInMillis());
        picker.setTextSize(10, 12);
    }

    /*
    时间变更
     */


    private final class StartTimeListener extends Lambda implements Function1 {
        /**
         * Kotlin callback for the start picker; arity 1 matches Function1, and the value arrives
         * boxed as a Number of epoch milliseconds.
         */
        StartTimeListener() {
            super(1);
        }

        @Override
        public Object invoke(Object value) {
            // Stores the new start and then re-checks the end against it; Unit.INSTANCE is the
            // result a Unit-returning Kotlin lambda must give.
            long millis = ((Number) value).longValue();
            timeFrom = millis;
            StatCustomTimeSelectorView.syncEndPicker(StatCustomTimeSelectorView.this);
            return Unit.INSTANCE;
        }
    }

    /**
     * 若结束时间早于起始时间，则将结束选择器调整为起始时间
     */
    public static final void syncEndPicker(StatCustomTimeSelectorView view) {
        final Long from = view.timeFrom;
        if (from != null) {
            final long fromMillis = from;
            final Long end = view.timeEnd;
            if (end != null && end < fromMillis) {
                final DateTimePicker endPicker = view.endPicker;
                if (endPicker != null) {
                    endPicker.setDefaultMillisecond(fromMillis);
                }
            }
        }
    }

    /**
     * Mirrors StartTimeListener but records timeEnd, so moving the end before the start also
     * triggers the clamp.
     */
    private final class EndTimeListener extends Lambda implements Function1 {
        EndTimeListener() {
            super(1);
        }

        @Override
        public Object invoke(Object value) {
            long millis = ((Number) value).longValue();
            timeEnd = millis;
            StatCustomTimeSelectorView.syncEndPicker(StatCustomTimeSelectorView.this);
            return Unit.INSTANCE;
        }
    }



    /*
    模式变化
     */


    public static void onModeChecked(StatCustomTimeSelectorView view, RadioGroup group, int checkedId) {
        // Any id other than modeYear or modeMonth, including -1 when nothing is checked, falls
        // back to DAY.
        DisplayMode mode = DisplayMode.DAY;

        switch (checkedId) {
            case R.id.modeYear: {
                mode = DisplayMode.YEAR;
                break;
            }
            case R.id.modeMonth: {
                mode = DisplayMode.MONTH;
                break;
            }
        }
        view.setMode(mode);
    }

    /**
     * Maps the mode to its radio id with DAY as the default, mirroring onModeChecked so the round
     * trip through the radio listener lands on the same mode.
     */
    private final void setMode(final DisplayMode mode) {
        final int resMode;
        switch (mode) {
            case YEAR: {
                resMode = R.id.modeYear;
                break;
            }
            case MONTH: {
                resMode = R.id.modeMonth;
                break;
            }
            default: {
                resMode = R.id.modeDay;
                break;
            }
        }

        // 选中项不一致时先切换选中项，由选中监听再次进入
        if (resMode != binding.modeGroup.getCheckedRadioButtonId()) {
            binding.modeGroup.check(resMode);
            return;
        }

        // The mode is stored only once the radio group already shows it.
        this.mode = mode;

        // Each branch makes exactly one start/end pair visible and points startPicker and
        // endPicker at it; the hidden pickers keep their last values.
        switch (mode) {
            case YEAR: {
                final StatCustomTimeSelectorBinding binding = this.binding;
                startPicker = binding.dateTimePicker1;
                endPicker = binding.dateTimePicker4;

                ViewUtils.setVisible(binding.dateTimePicker1);
                ViewUtils.setGone(binding.dateTimePicker2);
                ViewUtils.setGone(binding.dateTimePicker3);
                ViewUtils.setVisible(binding.dateTimePicker4);
                ViewUtils.setGone(binding.dateTimePicker5);
                ViewUtils.setGone(binding.dateTimePicker6);
                break;
            }
            case MONTH: {
                final StatCustomTimeSelectorBinding binding = this.binding;
                startPicker = binding.dateTimePicker2;
                endPicker = binding.dateTimePicker5;

                ViewUtils.setGone(binding.dateTimePicker1);
                ViewUtils.setVisible(binding.dateTimePicker2);
                ViewUtils.setGone(binding.dateTimePicker3);
                ViewUtils.setGone(binding.dateTimePicker4);
                ViewUtils.setVisible(binding.dateTimePicker5);
                ViewUtils.setGone(binding.dateTimePicker6);
                break;
            }
            default: {
                final StatCustomTimeSelectorBinding binding = this.binding;
                startPicker = binding.dateTimePicker3;
                endPicker = binding.dateTimePicker6;

                ViewUtils.setGone(binding.dateTimePicker1);
                ViewUtils.setGone(binding.dateTimePicker2);
                ViewUtils.setVisible(binding.dateTimePicker3);
                ViewUtils.setGone(binding.dateTimePicker4);
                ViewUtils.setGone(binding.dateTimePicker5);
                ViewUtils.setVisible(binding.dateTimePicker6);
                break;
            }
        }

        // A null time seeds the picker with the current time, but the field stays null until a
        // listener or setRange writes it.
        final DateTimePicker startPickerWrapper4StartPicker = this.startPicker;
        if (startPickerWrapper4StartPicker != null) {
            Long timeFrom = this.timeFrom;
            startPickerWrapper4StartPicker.setDefaultMillisecond(
                    timeFrom == null ? System.currentTimeMillis() : timeFrom
            );
        }

        final DateTimePicker endPickerWrapper = this.endPicker;
        if (endPickerWrapper != null) {
            Long timeEnd = this.timeEnd;
            endPickerWrapper.setDefaultMillisecond(
                    timeEnd == null ? System.currentTimeMillis() : timeEnd
            );
        }

        // Listeners are attached after seeding, and a new listener instance is set on the active
        // pair each time setMode completes.
        final DateTimePicker s = this.startPicker;
        if (s != null) {
            s.setOnDateTimeChangedListener(new StartTimeListener());
        }

        final DateTimePicker e = this.endPicker;
        if (e != null) {
            e.setOnDateTimeChangedListener(new EndTimeListener());
        }
    }

    public StatCustomTimeSelectorView(Context context, AttributeSet attrs) {
        // Mask 12 sets bits 4 and 8, so defStyle and defStyleRecs become 0 and only attrs is
        // passed through.
        this(context, attrs, 0, 0, 12);
    }

    public StatCustomTimeSelectorView(Context context, AttributeSet attrs, int defStyle) {
        // Mask 8 zeroes only defStyleRecs.
        this(context, attrs, defStyle, 0, 8);
    }

    // defaultsMask 中置位的参数使用默认值
    public StatCustomTimeSelectorView(Context context, AttributeSet attrs, int defStyle, int defStyleRecs, int defaultsMask) {
        // Bit 2 drops attrs, bit 4 defStyle and bit 8 defStyleRecs.
        super(context,
                (defaultsMask & 2) != 0 ? null : attrs,
                (defaultsMask & 4) != 0 ? 0 : defStyle,
                (defaultsMask & 8) != 0 ? 0 : defStyleRecs);
        this.binding = StatCustomTimeSelectorBinding.inflate(LayoutInflater.from(context), this, true);
        // Starts in MONTH; the field is assigned before setMode so getMode is never null even
        // while setMode's first pass returns early.
        DisplayMode mode = DisplayMode.MONTH;
        this.mode = mode;

        /*
        初始化时间选择器
         */
        setupPicker(this.binding.dateTimePicker1);
        setupPicker(this.binding.dateTimePicker2);
        setupPicker(this.binding.dateTimePicker3);
        setupPicker(this.binding.dateTimePicker4);
        setupPicker(this.binding.dateTimePicker5);
        setupPicker(this.binding.dateTimePicker6);

        // Each start/end pair gets the same display-type array, growing by one entry from pair 1/4
        // to 2/5 to 3/6, in step with the YEAR, MONTH and DAY pairs chosen in setMode.
        this.binding.dateTimePicker1.setDisplayType(
                new int[]{
                        0
                }
        );

        this.binding.dateTimePicker4.setDisplayType(
                new int[]{
                        0
                }
        );

        this.binding.dateTimePicker2.setDisplayType(
                new int[]{
                        0,
                        1
                }
        );

        this.binding.dateTimePicker5.setDisplayType(
                new int[]{
                        0,
                        1
                }
        );

        this.binding.dateTimePicker3.setDisplayType(
                new int[]{
                        0,
                        1,
                        2
                }
        );

        this.binding.dateTimePicker6.setDisplayType(
                new int[]{
                        0,
                        1,
                        2
                }
        );

        // Registered before the initial setMode so the radio check made there reaches
        // onModeChecked and completes the switch.
        this.binding.modeGroup.setOnCheckedChangeListener((group, checkedId) -> onModeChecked(StatCustomTimeSelectorView.this, group, checkedId));

        /*
        初始化模式
         */
        this.setMode(mode);
    }

    public final DisplayMode getMode() {
        return mode;
    }

    public DisplayMode mode;
    /**
     * Times are written first so setMode seeds the pickers with them instead of the current time.
     */
    public final void setRange(final DisplayMode mode, final long from, final long end) {
        this.timeFrom = from;
        this.timeEnd = end;
        this.setMode(mode);
    }

    /**
     * Null until the end picker reports a change or setRange is called.
     */
    public final Long getTimeEnd() {
        return timeEnd;
    }

    public final Long getTimeFrom() {
        return timeFrom;
    }

    /**
     * Epoch milliseconds as reported by the pickers; null means no value has been chosen yet.
     */
    public Long timeFrom;
    public Long timeEnd;

    /**
     * Point at the visible pair for the current mode and are reassigned by every completed
     * setMode.
     */
    public DateTimePicker startPicker;
    public DateTimePicker endPicker;

    public final StatCustomTimeSelectorBinding binding;

    public enum DisplayMode {
        YEAR,
        MONTH,
        DAY
    }
}
