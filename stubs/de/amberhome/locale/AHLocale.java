// Stand-in for the AHLocale library (not the real library): the device's locale.
package de.amberhome.locale;

import java.util.Locale;

public class AHLocale {
    private Locale locale;

    public void Initialize() {
        locale = Locale.getDefault();
    }

    /** Language and country, as "it_IT". */
    public String getISOCode() {
        return locale.toString();
    }
}
