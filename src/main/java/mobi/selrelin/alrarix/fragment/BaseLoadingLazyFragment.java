/*
 * Defers the first loadData to onResume and runs it once per view.
 */
package mobi.selrelin.alrarix.fragment;

/**
 * BaseLoadingFragment that loads the first time it is resumed while visible to the user,
 * not when its view is created.
 */
public abstract class BaseLoadingLazyFragment extends BaseLoadingFragment {
    private boolean loaded;

    @Override
    protected boolean loadOnViewCreated() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment must be visible by hint and not hidden; otherwise loading waits for a later
        // resume.
        if (!loaded && getUserVisibleHint() && !isHidden()) {
            loaded = true;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a recreated view loads again.
        loaded = false;
    }
}
