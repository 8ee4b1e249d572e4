package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A BaseFragment whose content is the layout getLayoutId() names: once the view is ready,
 * initView binds the views, then createPresenter builds the presenter (which may already call
 * back into the views).
 */
public abstract class PresenterFragment<P> extends BaseFragment {

    /**
     * Null until the view is ready. A recreated view gets a new presenter.
     */
    public P presenter;

    public abstract P createPresenter();

    public abstract int getLayoutId();

    public abstract void initView(View view, @Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getLayoutId is required here; there is no fallback for 0.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    @CallSuper
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        // Views are bound first, because the presenter may call back into them as soon as it is
        // built.
        initView(view, savedInstanceState);
        presenter = createPresenter();
    }
}
