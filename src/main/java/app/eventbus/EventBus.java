package app.eventbus;

import android.view.View;

import base.BaseFragment;

import com.midelia.lib.base.mvp.AbstractBaseActivity;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.Type;

import lh.i0_2;

import mh.f_2;

import ni.b_2;

import app.util.GenericTypes;
import app.util.Logger;
import app.util.RxTransformers;

/**
 * Process-wide singleton. readResolve stops deserialization from creating a second instance.
 */
public class EventBus implements Serializable {
    /**
     * The field is volatile so the unlocked first check in getInstance never sees a half-built
     * instance.
     */
    private static volatile EventBus instance;
    private final int cacheSize = 100;
    /**
     * Holds one subject per key. The capacity is 100.
     */
    private final d0.g_2<String, b_2<Object>> subjectCache = new d0.g_2<>(100);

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

    private void disposeSubject(final String str) throws Throwable {
        Logger.error("doOnDispose key:" + str);
        // Runs when a subscription built by buildSubject is disposed, so the key's subject is
        // released with it.
        this.subjectCache.l(str);
    }

    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    public <T> void publish(T t) {
        // Every cached subject gets the event. The type filter in buildSubject decides which
        // observers actually see it.
        for (String str : this.subjectCache.q().keySet()) {
            b_2<Object> subject = this.subjectCache.f(str);
            if (subject != null) {
                subject.onNext(t);
            }
        }
    }

    private <T> i0_2<T> buildSubject(final String str, final BaseObserver<T> baseObserver) {
        i0_2 subject = this.subjectCache.f(str);
        Logger.error("subject:" + subject);
        // Reuses the subject already cached under the key, so all subscriptions with the same key
        // share one subject.
        if (subject == null) {
            subject = b_2.H8();
            ((d0.g_2) this.subjectCache).j(str, subject);
        }
        Logger.error("cacheSize:" + this.subjectCache.o());
        return subject.p0(RxTransformers.loadingTransformer(null)).p0(RxTransformers.ioTransformer()).p2(obj -> {
            // Only events whose class matches the observer's type argument are passed on
            Type[] superClass = GenericTypes.getTypeArguments(baseObserver.getClass());
            if (superClass != null) {
                Type type = superClass[0];
                // Matches by exact class name, so instances of a subclass of the type argument are
                // not delivered.
                if (type != null && ((Class) type).getName().equals(obj.getClass().getName())) {
                    return i0_2.y3(obj);
                }
            }
            return i0_2.g2();
        }).p0(RxTransformers.ioMainTransformer()).a2(baseObserver).T1(() -> Logger.error("doOnComplete"))
                .S1(() -> Logger.error("doFinally key:" + str)).U1(() -> disposeSubject(str))
                .Y1(Logger::error).b2(disposable -> Logger.error("doOnSubscribe"));
    }

    public <T> f_2 subscribe(String str, BaseObserver<T> baseObserver) {
        return buildSubject(str, baseObserver).a6();
    }

    public <T> void bindView(View view, BaseObserver<T> baseObserver) {
        // The key is the view's class name, so all views of the same class share one subject.
        buildSubject(view.getClass().getName(), baseObserver).p0(RxTransformers.bindView(view)).a6();
    }

    public <T> void bindActivity(AbstractBaseActivity abstractBaseActivity, BaseObserver<T> baseObserver) {
        buildSubject(abstractBaseActivity.getClass().getName(), baseObserver).p0(RxTransformers.bindActivity(abstractBaseActivity)).a6();
    }

    public <T> void bindFragment(BaseFragment baseFragment, BaseObserver<T> baseObserver) {
        buildSubject(baseFragment.getClass().getName(), baseObserver).p0(RxTransformers.bindFragment(baseFragment)).a6();
    }
}
