// Stand-in for the old support library's android.support.v4.app.FragmentActivity: Glide 3.7.0 has a
// with(FragmentActivity) overload naming it, so the type must exist for calls to Glide.with(...) to
// compile. The app's activities are androidx ones; nothing makes one of these.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
