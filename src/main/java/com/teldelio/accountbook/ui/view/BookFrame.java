/*
 * Shows a book's name next to a horizontal row of round avatar images, and takes every touch event
 * for itself. The frame inflates its data-bound layout into itself and drives the avatar
 * RecyclerView with an inner adapter. That adapter reads the current avatars array for both its
 * item count and each bind. Setting avatars swaps the array and tells the adapter to rebind
 * everything.
 */
package com.teldelio.accountbook.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import com.teldelio.accountbook.R;
import kotlin.jvm.internal.Intrinsics;
import unnamed.LayoutBookFrameBinding;
import unnamed.ViewUtilsKt;

public final class BookFrame extends FrameLayout {
    public final LayoutBookFrameBinding binding;

    /**
     * Starts as an empty array; AvatarAdapter indexes straight into whichever array is current.
     */
    public String[] avatars;

    public final String[] getAvatars() {
        return this.avatars;
    }

    public final void setAvatars(String[] value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.avatars = value;
        RecyclerView.Adapter adapter = this.binding.avatarList.getAdapter();
        if (adapter != null) {
            // The whole array was replaced, so every row is rebound rather than individual items.
            adapter.notifyDataSetChanged();
        }

    }

    public final CharSequence getBookName() {
        CharSequence text = this.binding.bookName.getText();
        Intrinsics.checkNotNullExpressionValue(text, "binding.bookName.text");
        return text;
    }

    public final void setBookName(CharSequence value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.binding.bookName.setText(value);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true for every event means touches are handled by this frame, and avatarList
        // and other children never receive them.
        return true;
    }

    /**
     * Bits of defaultsMask replace arguments with defaults: 2 makes attrs null, 4 zeroes defStyleAttr, 8
     * zeroes defStyleRes. Example: 12 = 4 + 8 zeroes both style arguments.
     */
    public BookFrame(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int defaultsMask) {
        super(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr, (defaultsMask & 8) != 0 ? 0 : defStyleRes);
        // Assigned before the adapter is attached, so getItemCount sees an empty array rather than
        // null.
        this.avatars = new String[0];
        // Inflates layout_book_frame with this frame as parent and attaches it immediately.
        this.binding = ViewDataBinding.inflateInternal(LayoutInflater.from(context), R.layout.layout_book_frame, this, true, null);
        this.binding.avatarList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        this.binding.avatarList.setAdapter(new AvatarAdapter());
    }

    public BookFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        // Mask 8: attrs and defStyleAttr are kept, defStyleRes becomes 0.
        this(context, attrs, defStyleAttr, 0, 8);  // 转发到主构造函数
    }

    public BookFrame(Context context, AttributeSet attrs) {
        // Mask 12: only attrs is kept, and both style arguments become 0.
        this(context, attrs, 0, 0, 12);  // 转发到主构造函数
    }

    public final class AvatarAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AvatarHolder avatarHolder = (AvatarHolder) holder;
            Intrinsics.checkNotNullParameter(avatarHolder, "holder");
            // position indexes the current avatars array; each string goes to Glide as-is, with
            // the placeholder drawable shown until the load completes.
            Glide.with(BookFrame.this.getContext()).load(BookFrame.this.getAvatars()[position]).placeholder(R.drawable.avatar_placeholder).into(avatarHolder.avatarView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            RoundedImageView imageView = new RoundedImageView(BookFrame.this.getContext());
            // Each avatar is 20dp square plus a 4dp end margin, so five avatars take about 5 × 24
            // = 120dp of row width.
            ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(ViewUtilsKt.dpToPx(20.0F), ViewUtilsKt.dpToPx(20.0F));
            params.setMarginEnd(ViewUtilsKt.dpToPx(4.0F));
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Oval mode draws the image as a circle, and CENTER_CROP fills that circle without
            // distorting the image.
            imageView.setOval(true);
            return new AvatarHolder(imageView);
        }

        @Override
        public int getItemCount() {
            // Tracks the array length, so an empty array shows no avatars.
            return BookFrame.this.getAvatars().length;
        }

        public final class AvatarHolder extends RecyclerView.ViewHolder {
            public final RoundedImageView avatarView;

            public AvatarHolder(RoundedImageView avatarView) {
                super(avatarView);
                this.avatarView = avatarView;
            }
        }
    }
}
