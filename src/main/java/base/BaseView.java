/*
 * Calls a presenter makes on its screen: toast, loading indicator.
 */
package base;

public interface BaseView {
    void showToast(String toast);

    void showLoading();

    void cancelLoading();
}
