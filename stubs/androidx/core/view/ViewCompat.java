// Stand-in for androidx.core.view.ViewCompat (androidx.core is served only as an AAR whose resources Debian's aapt cannot link).
package androidx.core.view;

import android.view.View;

public class ViewCompat
{
    public static int generateViewId()
    {
        return View.generateViewId();
    }
}
