/*
 * Draws one seat of a seat map. onDraw paints one of three backgrounds by state (disabled,
 * selected or available) and writes the seat code on it. Clicks go through OnSeatClickListener: a
 * disabled seat ignores them, and selecting a seat can be vetoed by
 * SelectListener.onBeforeSelected, while deselecting cannot. onSelected is called after every
 * toggle. A single static Paint is shared by every instance, and each draw changes its shadow
 * layer.
 */
package ro.calladex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import ro.calladex.R;
import ro.calladex.models.Seat;

/**
 * Custom button for showing the seats
 */
public class SeatButton extends TextView {

    private boolean selected = false;
    private SelectListener selectListener = null;
    private boolean disabled;
    private Seat seat;

    private Drawable bg_available_drawable;
    private Drawable bg_unavailable_drawable;
    private Drawable bg_selected_drawable;

    /**
     * This is created by the first constructor call. Its text size of 18 is in raw pixels and is
     * not scaled for density.
     */
    static Paint paint;

    public SeatButton(Context context, Seat seat) {
        super(context);

        bg_available_drawable = context.getResources().getDrawable(R.drawable.seat_available);
        bg_unavailable_drawable = context.getResources().getDrawable(R.drawable.seat_unavailable);
        bg_selected_drawable = context.getResources().getDrawable(R.drawable.seat_selected);

        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setTextSize(18f);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        this.seat = seat;

        setOnClickListener(new OnSeatClickListener());
    }

    public Seat getSeat() {
        return seat;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (disabled) {
            // super.onDraw is not called, so only this background and the seat code are painted,
            // never the TextView's own text.
            bg_unavailable_drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            bg_unavailable_drawable.draw(canvas);
            paint.setShadowLayer(1, 0, -1, Color.parseColor("#5e5e5e"));
        } else if (!selected) {
            bg_available_drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            bg_available_drawable.draw(canvas);
            paint.setShadowLayer(1, 0, -1, Color.parseColor("#648f05"));
        } else {
            bg_selected_drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            bg_selected_drawable.draw(canvas);
            paint.setShadowLayer(1, 0, -1, Color.parseColor("#582864"));
        }
        // The text centre is fixed at 25 px on both axes, so the code is centred only on a 50 x 50
        // px button.
        float centerY = 25f;
        float centerX = 25f;
        // The baseline is moved down by half of (descent + ascent) to centre the text vertically.
        // For example, with ascent -14 and descent 4 this gives 25 + 5 = 30.
        int yPos = (int) (centerY - ((paint.descent() + paint.ascent()) / 2));
        String code = seat.getCode();
        Rect textBounds = new Rect();
        paint.getTextBounds(code, 0, code.length(), textBounds);
        canvas.drawText(code, centerX, yPos, paint);
    }

    /**
     * This returns the button's own flag; View's setSelected state is separate and is never
     * changed here.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * toggle does not redraw; the caller must invalidate.
     */
    protected void toggle() {
        selected = !selected;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        // The room's seat rules tell taken seats by isEnabled().
        setEnabled(!disabled);
        // Redraws at once so the background reflects the new state.
        invalidate();
    }

    public interface SelectListener {

        /**
         * We want to know if we can select this seat or not
         *
         * @param view
         * @return boolean
         */
        boolean onBeforeSelected(SeatButton view);

        /**
         * Called when the seat has been selected
         */
        void onSelected(SeatButton view);
    }

    private class OnSeatClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            if (disabled) {
                return;
            }

            // The veto is asked for only when going from unselected to selected.
            if (selectListener != null && !selected) {
                if (!selectListener.onBeforeSelected(SeatButton.this)) {
                    return;
                }
            }

            toggle();
            v.invalidate();

            // This fires for both selection and deselection, so the listener must read isSelected
            // to tell which happened.
            if (selectListener != null) {
                selectListener.onSelected(SeatButton.this);
            }
        }
    }


}
