// Stand-in for androidx.core.os.ConfigurationCompat (androidx.core is served only as an AAR whose resources Debian's aapt cannot link).
package androidx.core.os;

import android.content.res.Configuration;

public final class ConfigurationCompat
{
    private ConfigurationCompat()
    {
    }

    public static LocaleListCompat getLocales(Configuration configuration)
    {
        return LocaleListCompat.wrap(configuration.getLocales());
    }
}
