// Stand-in for android-gif-drawable's AnimationListener (pl.droidsonroids.gif), not the real library.
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
