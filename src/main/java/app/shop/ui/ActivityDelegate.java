/*
 * Abstract base for objects that act on behalf of a BaseActivity subclass. It keeps the activity
 * passed to its constructor in a public field. Subclasses must implement resume, activity-result,
 * menu-selection and permission-result callbacks that take the platform's parameter lists.
 */
package app.shop.ui;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mobi.selrelin.shop.base.BaseActivity;

public abstract class ActivityDelegate<T extends BaseActivity> {
    public T activity;

    public ActivityDelegate(T activity) {
        this.activity = activity;
    }

    public abstract void onResume();
    public abstract void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
    public abstract void onMenuSelected(int itemId);
    public abstract void onRequestPermissionsResult(int requestCode,
                                                    @NonNull String[] permissions,
                                                    @NonNull int[] grantResults);
}
