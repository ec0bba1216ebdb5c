// Stand-in for androidx.core.os.ConfigurationCompat (androidx.core cannot be built here, see PROJECT.md).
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
