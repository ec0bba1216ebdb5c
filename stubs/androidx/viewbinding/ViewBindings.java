// Stand-in for androidx.viewbinding.ViewBindings (the library is not served here).
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public class ViewBindings
{
    private ViewBindings()
    {
    }

    /** Finds the view with the id among the children of rootView (not rootView itself). */
    public static <T extends View> T findChildViewById(View rootView, int id)
    {
        if (!(rootView instanceof ViewGroup))
        {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        for (int i = 0; i < rootViewGroup.getChildCount(); i++)
        {
            T view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null)
            {
                return view;
            }
        }
        return null;
    }
}
