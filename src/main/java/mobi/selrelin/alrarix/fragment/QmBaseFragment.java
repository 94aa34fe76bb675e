/*
 * Inflates the layout a subclass names and, once the view exists, runs the subclass setup hooks in
 * a fixed order, followed by the first load unless a subclass turns that off. The host activity is
 * kept in a field from attach to detach. The helpers for views, activity and context fall back to
 * getActivity() when that field is empty.
 */
package mobi.selrelin.alrarix.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment that inflates getInflaterId(), then runs initData(), initView() and loadData() once its
 * view exists.
 */
public abstract class QmBaseFragment extends Fragment {
    /** The host activity while attached, else null. */
    public Activity mActivity;

    public abstract int getInflaterId();

    public abstract void initData();

    public abstract void initView();

    public abstract void loadData();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Only an Activity context is kept; for any other context mActivity stays null and
            // getHostActivity falls back to getActivity().
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the field is null, so code reading mActivity directly must handle null.
        mActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getInflaterId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs before initView so views can be set up from prepared data, and loadData
        // comes last.
        initData();
        initView();
        if (loadOnViewCreated()) {
            loadData();
        }
    }

    /** Whether loadData() runs as soon as the view is set up; lazy pages load on visibility instead. */
    protected boolean loadOnViewCreated() {
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View root = getView();
        // Returns null before onCreateView or after the view is destroyed; the cast is unchecked,
        // so a wrong T fails with ClassCastException at the caller's assignment.
        return root == null ? null : (T) root.findViewById(id);
    }

    public Activity getHostActivity() {
        return mActivity != null ? mActivity : getActivity();
    }

    public Context getHostContext() {
        // requireContext throws IllegalStateException while the fragment is not attached, unlike
        // getHostActivity, which can return null.
        return requireContext();
    }

    public Activity getBaseActivity() {
        return getHostActivity();
    }

    /** Shows title as the host activity's title. */
    public void setTitle(String title) {
        Activity activity = getHostActivity();
        if (activity != null) {
            activity.setTitle(title);
        }
    }
}
