/*
 * Sizes the poster ImageView to half the screen width, with a height of 1.5 times that width. It
 * uses the system display metrics rather than the parent's width, and the layout needs a child
 * with id imageview_movie.
 */
package ro.calladex.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ro.calladex.R;

public class MovieListItem extends RelativeLayout {

    public MovieListItem(Context context) {
        super(context);
    }

    public MovieListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Integer division: on a 1080 px wide screen the poster is 540 x 810 px.
        int itemWidth = Resources.getSystem().getDisplayMetrics().widthPixels / 2;
        ImageView imageView = (ImageView) findViewById(R.id.imageview_movie);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, (int) (itemWidth * 1.5));
        imageView.setLayoutParams(params);
    }

}
