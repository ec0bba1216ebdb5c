// Stand-in for androidx.core.view.ViewCompat (androidx.core cannot be built here, see PROJECT.md).
package androidx.core.view;

import android.view.View;

public class ViewCompat
{
    public static int generateViewId()
    {
        return View.generateViewId();
    }
}
