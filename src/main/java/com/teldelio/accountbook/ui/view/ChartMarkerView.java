/*
 * Acts as a chart marker that shows details for the highlighted entry. For each highlight, it asks
 * configProvider for a ChartConfig and copies that config's title, description and value into its
 * child views. It also tints the card shadow and the point dot with the config's colour. The four
 * child views are found by id lazily, on first access, after the superclass has inflated the
 * marker layout. Both background drawables are built once in the constructor from the white_bg
 * colour of AppHolder.app, which must already be set. When the provider returns null, the marker
 * keeps whatever content the previous entry left.
 */
package com.teldelio.accountbook.ui.view;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import com.teldelio.accountbook.R;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import unnamed.AppHolder;
import unnamed.ContextColorUtils;
import unnamed.RoundDrawable;
import unnamed.ViewUtilsKt;

public final class ChartMarkerView extends MarkerView {
    /**
     * Invoked with each highlighted Entry; returning null leaves the marker's previous contents
     * unchanged.
     */
    public final Function1<Entry, ChartMarkerView.ChartConfig> configProvider;
    /**
     * Each delegate runs its findViewById on first getValue and caches the result.
     */
    public final Lazy titleView$delegate;
    public final Lazy pointView$delegate;
    public final Lazy descView$delegate;
    public final Lazy valueView$delegate;
    /**
     * Card background: white_bg fill with a 5dp corner radius, whose shadow colour is replaced for
     * every entry.
     */
    public final RoundDrawable background;
    /**
     * Dot background, built with a radius of 100000; its colour is replaced per entry.
     */
    public final RoundDrawable pointBackground;

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        ChartMarkerView.ChartConfig config = this.configProvider.invoke(e);
        if (config != null) {
            // The same two drawables are changed in place and then set again, rather than new ones
            // being built for each entry.
            this.background.shadowColor = config.color;
            this.setBackground(this.background);
            this.pointBackground.color = config.color;
            this.getPoint().setBackground(this.pointBackground);
            TextView title = this.getTitle();
            // GONE takes the title's space out of the layout, so the marker shrinks; the text is
            // still assigned either way.
            title.setVisibility(config.showTitle ? View.VISIBLE : View.GONE);
            title.setText(config.title);
            this.getDesc().setText(config.desc);
            this.getValue().setText(config.value);
        }

        // MarkerView's refreshContent measures and lays out the marker, so it runs after the texts
        // change and their new sizes are counted.
        super.refreshContent(e, highlight);
    }

    private final AppCompatTextView getTitle() {
        Object view = this.titleView$delegate.getValue();
        // If the id is missing from the inflated layout, the lookup yields null and this check
        // throws.
        Intrinsics.checkNotNullExpressionValue(view, "<get-title>(...)");
        return (AppCompatTextView) view;
    }

    private final AppCompatImageView getPoint() {
        Object view = this.pointView$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(view, "<get-point>(...)");
        return (AppCompatImageView) view;
    }

    private final AppCompatTextView getDesc() {
        Object view = this.descView$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(view, "<get-desc>(...)");
        return (AppCompatTextView) view;
    }

    private final AppCompatTextView getValue() {
        Object view = this.valueView$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(view, "<get-value>(...)");
        return (AppCompatTextView) view;
    }

    public ChartMarkerView(Context context, Function1<? super Entry, ChartConfig> configProvider) {
        super(context, R.layout.layout_chart_marker_view);
        this.configProvider = (Function1<Entry, ChartMarkerView.ChartConfig>) configProvider;
        final class TitleLookup extends Lambda implements Function0 {
            TitleLookup() {
                super(0);
            }

            @Override
            public Object invoke() {
                return (AppCompatTextView) ChartMarkerView.this.findViewById(com.zackratos.ultimatebarx.ultimatebarx.R.id.title);
            }
        }
        // Lookup is deferred until the title is first used, in refreshContent.
        this.titleView$delegate = ViewUtilsKt.lazy(new TitleLookup());
        final class PointLookup extends Lambda implements Function0 {
            PointLookup() {
                super(0);
            }

            @Override
            public Object invoke() {
                return (AppCompatImageView) ChartMarkerView.this.findViewById(2131231307);
            }
        }
        this.pointView$delegate = ViewUtilsKt.lazy(new PointLookup());
        final class DescLookup extends Lambda implements Function0 {
            DescLookup() {
                super(0);
            }

            @Override
            public Object invoke() {
                return (AppCompatTextView) ChartMarkerView.this.findViewById(2131231029);
            }
        }
        this.descView$delegate = ViewUtilsKt.lazy(new DescLookup());
        final class ValueLookup extends Lambda implements Function0 {
            ValueLookup() {
                super(0);
            }

            @Override
            public Object invoke() {
                return (AppCompatTextView) ChartMarkerView.this.findViewById(2131231511);
            }
        }
        this.valueView$delegate = ViewUtilsKt.lazy(new ValueLookup());
        // AppHolder.app must be set before any marker is constructed; otherwise Kotlin's
        // uninitialized-property exception is thrown here.
        Application app = AppHolder.app;
        if (app == null) {
            Intrinsics.throwUninitializedPropertyAccessException("app");
            throw null;
        }

        int color = ContextColorUtils.getColor(app, R.color.white_bg);
        // 5dp corner radius, converted to pixels for the current display density.
        int radius = ViewUtilsKt.dpToPx(5.0F);
        this.background = new RoundDrawable(color, radius, null, 0, 12);
        app = AppHolder.app;
        if (app == null) {
            Intrinsics.throwUninitializedPropertyAccessException("app");
            throw null;
        }

        color = ContextColorUtils.getColor(app, R.color.white_bg);
        // The dot starts in white_bg; refreshContent later overwrites its colour with
        // config.color.
        this.pointBackground = new RoundDrawable(color, 100000, null, 0, 12);
        // This is the first access to the value view, forcing its lookup here; the bold typeface
        // is set once because refreshContent only changes the text.
        this.getValue().setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Display data for one entry; all fields are mutable, so changing one after use as a map key
     * changes its hash.
     */
    public static final class ChartConfig {
        public int color;
        public boolean showTitle;
        public String title;
        public String desc;
        public String value;

        public ChartConfig(int color, boolean showTitle, String title, String desc, String value) {
            this.color = color;
            this.showTitle = showTitle;
            this.title = title;
            this.desc = desc;
            this.value = value;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof ChartMarkerView.ChartConfig)) {
                return false;
            } else {
                ChartMarkerView.ChartConfig config = (ChartMarkerView.ChartConfig) other;
                if (this.color != config.color) {
                    return false;
                } else if (this.showTitle != config.showTitle) {
                    return false;
                } else if (!Intrinsics.areEqual(this.title, config.title)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.desc, config.desc)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.value, config.value);
                }
            }
        }

        @Override
        public int hashCode() {
            // Builds the hash from each field in turn with a multiplier of 31; it expects non-null
            // strings. Example: color 1 with showTitle true gives 31 + 1 = 32, then a title "a"
            // (hash 97) gives 32 × 31 + 97 = 1089.
            int result = this.color * 31;
            byte showTitleBit;
            if (this.showTitle) {
                showTitleBit = 1;
            } else {
                showTitleBit = 0;
            }

            int hash = result + showTitleBit;
            hash = hash * 31 + this.title.hashCode();
            hash = hash * 31 + this.desc.hashCode();
            return hash * 31 + this.value.hashCode();
        }

        @Override
        public String toString() {
            // Produces output such as "Config(color=1, showTitle=true, title=a, desc=b, value=c)";
            // the label is "Config", not the class name.
            StringBuilder builder = new StringBuilder();
            builder.append("Config(color=");
            builder.append(this.color);
            builder.append(", showTitle=");
            builder.append(this.showTitle);
            builder.append(", title=");
            builder.append(this.title);
            builder.append(", desc=");
            builder.append(this.desc);
            builder.append(", value=");
            builder.append(this.value);
            builder.append(')');
            return builder.toString();
        }
    }
}
