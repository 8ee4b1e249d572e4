/*
 * Declares a loader that returns a string load task, asked for either a first load or a load-more.
 */
package app.callback;

import data.LoadTask;

public interface LoadCallback {
    LoadTask<String> load( boolean isLoadMore);
}
