package base;

import com.trello.rxlifecycle4.LifecycleTransformer;
import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.trello.rxlifecycle4.android.RxLifecycleAndroid;

/**
 * Base of the presenters of the MVP activities: holds the view and ties streams to the view's
 * lifecycle.
 */
public abstract class ActivityPresenter<V extends ActivityView> {

    /**
     * Set once; both bindings read the view's lifecycle subject.
     */
    protected V view;

    public ActivityPresenter(V view) {
        this.view = view;
    }

    /**
     * Ends the stream on the event opposite to the view's current lifecycle step.
     */
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // Subscribed after START, a stream ends at STOP; after RESUME, at PAUSE; after CREATE, at
        // DESTROY.
        return RxLifecycleAndroid.bindActivity(view.getLifecycleSubject());
    }

    /**
     * Ends the stream when the view is destroyed.
     */
    public <T> LifecycleTransformer<T> bindUntilDestroy() {
        return RxLifecycle.bindUntilEvent(view.getLifecycleSubject(), ActivityEvent.DESTROY);
    }
}
