/*
 * Contract for opening the privacy and service documents from a given screen.
 */
package lib.app.component.service.doc;

import android.app.Activity;

/**
 * Opens the app's legal documents; registered with the component Router.
 */
public interface ComponentService {
    void showPrivacyDoc(Activity activity);

    void showServiceDoc(Activity activity);
}
