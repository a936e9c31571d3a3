/*
 * Shows one movie's screen by extending MovieActivity and wiring its plumbing: it reads the movie
 * id from the launch intent and looks up the views and the booking button after each content
 * change. It loads the icon on a background thread and applies it on the UI thread. During
 * onCreate, init_ registers this activity with its own notifier. setContentView then fires that
 * notifier, which calls onViewChanged to bind the fields and run initList. The nested builder
 * assembles the launch intent and starts the activity from a fragment, an activity or a plain
 * context.
 */
package ro.calladex;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MovieActivity_ extends MovieActivity
    implements HasViews, OnViewChangedListener
{

	/**
	 * Extra key for the movie id, read by injectExtras_ and written by the builder's id_movie
	 * under the same literal.
	 */
	public final static String ID_MOVIE_EXTRA = "id_movie";
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping in this instance's notifier makes the registration inside init_ land here. The
		// previous notifier is restored once super.onCreate returns.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate so app and id_movie are already set when the parent's
		// onCreate runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout fires the notifier, which calls onViewChanged and binds every view
		// field.
		setContentView(R.layout.movie);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment, not
		// here.
		return ((T) findViewById(id));
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		app = MyApplication_.getInstance();
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every setContentView variant notifies, so view fields are rebound whenever the layout is
		// replaced.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
		return new IntentBuilder_(supportFragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A view missing from the layout leaves its field null; only the booking button is
		// null-checked.
		textview_title = ((TextView) hasViews.internalFindViewById(R.id.textview_title));
		textview_rating = ((TextView) hasViews.internalFindViewById(R.id.textview_rating));
		textview_genre = ((TextView) hasViews.internalFindViewById(R.id.textview_genre));
		textview_directors = ((TextView) hasViews.internalFindViewById(R.id.textview_directors));
		textview_actors = ((TextView) hasViews.internalFindViewById(R.id.textview_actors));
		textview_rank_imdb = ((TextView) hasViews.internalFindViewById(R.id.textview_rank_imdb));
		textview_synopsis = ((TextView) hasViews.internalFindViewById(R.id.textview_synopsis));
		imageview_movie = ((ImageView) hasViews.internalFindViewById(R.id.imageview_movie));
		View view_button_book = hasViews.internalFindViewById(R.id.button_book);
		if (view_button_book!= null) {
			view_button_book.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					button_book();
				}
			}
			);
		}
		// Runs only after all fields above are bound.
		initList();
	}

	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			// Without the key, id_movie keeps whatever value it already held.
			if (extras_.containsKey(ID_MOVIE_EXTRA)) {
				id_movie = extras_.getLong(ID_MOVIE_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Re-reads extras so id_movie follows the replacement intent.
		injectExtras_();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Request code 5 is routed to checkBooking; other codes reach only the parent.
			case 5:
				checkBooking(resultCode);
				break;
		}
	}

	@Override
	void setMovieIcon(final Bitmap result) {
		// Posts the parent's icon setter to the UI thread with no delay.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				MovieActivity_.super.setMovieIcon(result);
			}
		}
		, 0L);
	}

	@Override
	void getMovieIcon() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					MovieActivity_.super.getMovieIcon();
				} catch (Throwable e) {
					// Any failure in the parent's loader goes to the thread's default
					// uncaught-exception handler instead of being lost inside the executor.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		}
		);
	}

	public static class IntentBuilder_
		extends ActivityIntentBuilder<IntentBuilder_>
	{

		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, MovieActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// The fragment's activity serves as the intent context.
			super(fragment.getActivity(), MovieActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), MovieActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Start order: support fragment first, then platform fragment, then an Activity
			// context. A context of any other kind uses plain startActivity, which drops
			// requestCode, so no result comes back.
			if (fragmentSupport_!= null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_!= null) {
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						fragment_.startActivityForResult(intent, requestCode, lastOptions);
					} else {
						fragment_.startActivityForResult(intent, requestCode);
					}
				} else {
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
					} else {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
							context.startActivity(intent, lastOptions);
						} else {
							context.startActivity(intent);
						}
					}
				}
			}
			return new PostActivityStarter(context);
		}

		public IntentBuilder_ id_movie(long id_movie) {
			// Uses the same "id_movie" key that injectExtras_ reads.
			return super.extra("id_movie", id_movie);
		}

	}

}
