// Stand-in for the old support library's android.support.v4.app.Fragment: Glide 3.7.0 has a
// with(Fragment) overload naming it, so the type must exist for calls to Glide.with(...) to compile.
// The app uses androidx; nothing makes one of these.
package android.support.v4.app;

public class Fragment {
}
