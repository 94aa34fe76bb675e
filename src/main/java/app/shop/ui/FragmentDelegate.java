/*
 * Abstract base for objects that act on behalf of a BaseFragment subclass. The fragment passed to
 * the constructor stays in a public field. Subclasses implement view-created, activity-result,
 * menu-selection and permission-result callbacks that take the platform's parameter lists.
 */
package app.shop.ui;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mobi.selrelin.shop.base.BaseFragment;

public abstract class FragmentDelegate<T extends BaseFragment> {
    public T fragment;

    public FragmentDelegate(T fragment) {
        this.fragment = fragment;
    }

    public abstract void onViewCreated(View view);
    public abstract void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
    public abstract void onMenuSelected(int itemId);
    public abstract void onRequestPermissionsResult(int requestCode,
                                                    @NonNull String[] permissions,
                                                    @NonNull int[] grantResults);
}
