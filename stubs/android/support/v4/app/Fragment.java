// Stand-in for the support library's android.support.v4.app.Fragment (com.android.support:support-fragment),
// as jetifier maps it onto AndroidX. ARouter 1.5.2 (arouter-api and arouter-compiler) routes only
// android.app and android.support.v4 fragments: the compiler refuses @Route on any other class and
// navigation() sets a fragment's arguments only for those two types. base.BaseFragment and
// base.BaseDialog extend this class, so the app's @Route fragments and dialogs are accepted and get
// the postcard's extras. It is an AndroidX DialogFragment, so the dialogs keep their dialog; a
// DialogFragment added into a container (as every BaseFragment is) shows no dialog, only its view.
package android.support.v4.app;

/**
 * Unlike the support library's Fragment, this is a DialogFragment.
 */
public class Fragment extends androidx.fragment.app.DialogFragment {
}
