/*
 * TextView for tags that hides itself when its text is empty. Otherwise it picks a background
 * drawable by matching the text against three string resources and shows itself. Text that matches
 * none of them is shown with no background.
 */
package ro.calladex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ro.calladex.R;

/**
 * Text view for showing tags
 */
public class MovieTagTextView extends TextView {

    public MovieTagTextView(Context context) {
        super(context);
    }

    public MovieTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieTagTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // This runs after super so that getText already returns the new value.
        updateLayout();
    }

    private void updateLayout() {
        String text = getText().toString();
        // GONE makes the view take no space. Later non-empty text makes it visible again.
        if (text.length() == 0) {
            setVisibility(GONE);
            return;
        }

        Context ctx = getContext();
        // compareTo returning 0 means an exact, case-sensitive match with the string for the
        // current locale.
        if (text.compareTo(ctx.getString(R.string.recomandarea_saptamanii)) == 0) {
            setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.movie_list_item_saptamana));
        } else if (text.compareTo(ctx.getString(R.string.avanpremiera)) == 0) {
            setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.movie_list_item_avanpremiera));
        } else if (text.compareTo(ctx.getString(R.string.premiera)) == 0) {
            setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.movie_list_item_premiera));
        } else {
            // Clearing the background keeps a reused view from showing the drawable of its
            // previous tag.
            setBackgroundDrawable(null);
        }
        setVisibility(VISIBLE);
    }


}
