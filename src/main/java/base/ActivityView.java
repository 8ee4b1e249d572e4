/*
 * Screens that publish their activity lifecycle events into one subject, which presenters read.
 */
package base;

import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

public interface ActivityView extends BaseView {
    BehaviorSubject<ActivityEvent> getLifecycleSubject();
}
