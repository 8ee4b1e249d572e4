/*
 * Implements EmptyModuleLifecycleCallback with start and stop hooks that do nothing.
 */
package app.fallback;

import module.EmptyModuleLifecycleCallback;

/**
 * 模块生命周期回调的空实现
 */
public class EmptyModuleLifecycle implements EmptyModuleLifecycleCallback {

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
