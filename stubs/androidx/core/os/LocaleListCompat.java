// Stand-in for androidx.core.os.LocaleListCompat (androidx.core is served only as an AAR whose resources Debian's aapt cannot link).
package androidx.core.os;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat
{
    private final LocaleList __LocaleList;

    private LocaleListCompat(LocaleList localeList)
    {
        this.__LocaleList = localeList;
    }

    public static LocaleListCompat wrap(LocaleList localeList)
    {
        return new LocaleListCompat(localeList);
    }

    public Locale get(int index)
    {
        return this.__LocaleList.get(index);
    }
}
