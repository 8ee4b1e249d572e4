/*
 * Process-wide publish/subscribe hub built on RxJava BehaviorSubjects held in an LRU cache of up
 * to 100 entries keyed by string. Subscribing through buildSubject fetches or creates the subject
 * for a key. It then builds a chain that keeps only events whose class matches the observer's type
 * argument and hands them to the observer. publish sends each event to every cached subject, so
 * routing is decided by type, not by key. When a subscription ends, doFinally lets the key's
 * subject be dropped once nothing observes it.
 */
package app.eventbus;

import android.view.View;

import base.BaseFragment;

import com.midelia.lib.base.mvp.AbstractBaseActivity;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.Type;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import app.util.GenericTypes;
import app.util.Logger;
import app.util.RxTransformers;

public class EventBus implements Serializable {
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile EventBus instance;
    private final int cacheSize = 100;
    /**
     * A key beyond the 100th evicts the least recently used subject; publish then no longer
     * reaches it, though its subscribers stay attached to it.
     */
    private final androidx.collection.LruCache<String, BehaviorSubject<Object>> subjectCache = new androidx.collection.LruCache<>(cacheSize);

    private EventBus() {
    }

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    private void disposeSubject(final String key) throws Throwable {
        Logger.error("doOnDispose key:" + key);
        // Runs once a subscription built by buildSubject has left the key's subject, so the
        // subject is released with the last one under the key.
        BehaviorSubject<Object> subject = this.subjectCache.get(key);
        if (subject != null && !subject.hasObservers()) {
            this.subjectCache.remove(key);
        }
    }

    /**
     * Deserialization returns the singleton, so no second bus with its own cache appears.
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    public <T> void publish(T t) {
        // Iterates a snapshot of the keys, so subjects added or removed during delivery don't
        // disturb the loop; a key removed meanwhile yields null and is skipped.
        for (String key : this.subjectCache.snapshot().keySet()) {
            BehaviorSubject<Object> subject = this.subjectCache.get(key);
            if (subject != null) {
                // The subject also keeps this as its latest value, so a later subscriber under
                // that key receives it first.
                subject.onNext(t);
            }
        }
    }

    private <T> Observable<T> buildSubject(final String key, final BaseObserver<T> baseObserver) {
        Observable subject = this.subjectCache.get(key);
        Logger.error("subject:" + subject);
        if (subject == null) {
            // A new key starts with an empty BehaviorSubject; an existing one replays its latest
            // event to this new subscriber.
            subject = BehaviorSubject.create();
            ((androidx.collection.LruCache) this.subjectCache).put(key, subject);
        }
        Logger.error("cacheSize:" + this.subjectCache.size());
        return subject.compose(RxTransformers.loadingTransformer(null)).compose(RxTransformers.ioTransformer()).flatMap(obj -> {
            // Only events whose class matches the observer's type argument are passed on
            Type[] typeArguments = GenericTypes.getTypeArguments(baseObserver.getClass());
            // Example: an observer declared as BaseObserver<Person> gets type app.model.Person, so
            // a published Person passes and a String becomes Observable.empty(). Class names are
            // compared exactly, so subclasses of Person don't match.
            if (typeArguments != null) {
                Type type = typeArguments[0];
                if (type != null && ((Class) type).getName().equals(obj.getClass().getName())) {
                    return Observable.just(obj);
                }
            }
            return Observable.empty();
        }).compose(RxTransformers.ioMainTransformer()).doOnNext(baseObserver).doOnComplete(() -> Logger.error("doOnComplete"))
                .doFinally(() -> {
                    Logger.error("doFinally key:" + key);
                    disposeSubject(key);
                })
                .doOnError(Logger::error).doOnSubscribe(disposable -> Logger.error("doOnSubscribe"));
    }

    /**
     * The returned Disposable is how the caller ends this subscription, which then runs
     * disposeSubject for the key.
     */
    public <T> Disposable subscribe(String key, BaseObserver<T> baseObserver) {
        return buildSubject(key, baseObserver).subscribe();
    }

    public <T> void bindView(View view, BaseObserver<T> baseObserver) {
        // Keys by the view's class name, so all views of one class share a subject; the bindView
        // transformer wraps the whole chain before subscribing.
        buildSubject(view.getClass().getName(), baseObserver).compose(RxTransformers.bindView(view)).subscribe();
    }

    public <T> void bindActivity(AbstractBaseActivity abstractBaseActivity, BaseObserver<T> baseObserver) {
        buildSubject(abstractBaseActivity.getClass().getName(), baseObserver).compose(RxTransformers.bindActivity(abstractBaseActivity)).subscribe();
    }

    public <T> void bindFragment(BaseFragment baseFragment, BaseObserver<T> baseObserver) {
        buildSubject(baseFragment.getClass().getName(), baseObserver).compose(RxTransformers.bindFragment(baseFragment)).subscribe();
    }

    /*
     * The names the callers use (the getDefault/post/register/subscribe style of the other buses
     * that the app imports): each one is the member above it stands for.
     */
    public static EventBus getDefault() {
        return getInstance();
    }

    public <T> void post(T t) {
        publish(t);
    }

    public <T> void register(AbstractBaseActivity abstractBaseActivity, BaseObserver<T> baseObserver) {
        bindActivity(abstractBaseActivity, baseObserver);
    }

    public <T> void register(BaseFragment baseFragment, BaseObserver<T> baseObserver) {
        bindFragment(baseFragment, baseObserver);
    }

    public <T> void subscribe(AbstractBaseActivity abstractBaseActivity, BaseObserver<T> baseObserver) {
        bindActivity(abstractBaseActivity, baseObserver);
    }
}
