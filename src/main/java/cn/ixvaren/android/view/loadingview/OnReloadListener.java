package cn.ixvaren.android.view.loadingview;

/**
 * Called when the user taps a loading view in its error state to load the data again.
 */
public interface OnReloadListener {
    void onReload();
}
