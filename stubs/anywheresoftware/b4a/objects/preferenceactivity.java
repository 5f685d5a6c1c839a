// Stand-in for the B4A PreferenceActivity library (not the real library): the settings, kept in
// the default SharedPreferences, and the activity that shows the screen the app built.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import java.util.ArrayList;

public class preferenceactivity extends android.preference.PreferenceActivity {
    private static PreferenceScreenWrapper shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        screen.setTitle(shown.title);
        setPreferenceScreen(screen);
        for (PreferenceCategoryWrapper category : shown.categories) {
            screen.addPreference(category.category);
            for (Preference p : category.preferences)
                category.category.addPreference(p);
        }
    }

    @Override
    protected void onDestroy() {
        // the same preferences are shown again by the next screen
        for (PreferenceCategoryWrapper category : shown.categories)
            category.category.removeAll();
        getPreferenceScreen().removeAll();
        super.onDestroy();
    }

    private static SharedPreferences prefs() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(BA.applicationContext);
    }

    public static class PreferenceManager {
        public String GetString(String key) {
            return prefs().getString(key, "");
        }

        public boolean GetBoolean(String key) {
            return prefs().getBoolean(key, false);
        }

        public void SetString(String key, String value) {
            prefs().edit().putString(key, value).commit();
        }

        public void SetBoolean(String key, boolean value) {
            prefs().edit().putBoolean(key, value).commit();
        }

        public Map GetAll() {
            Map map = new Map();
            map.setObject(prefs().getAll());
            return map;
        }
    }

    public static class PreferenceScreenWrapper {
        private String title;
        private final ArrayList<PreferenceCategoryWrapper> categories = new ArrayList<PreferenceCategoryWrapper>();

        /**
         * The summary argument is dropped in this stub, while the PreferenceActivity library sets
         * it as the screen's summary.
         */
        public void Initialize(String title, String summary) {
            this.title = title;
            categories.clear();
        }

        public void AddPreferenceCategory(PreferenceCategoryWrapper category) {
            categories.add(category);
        }

        public Intent CreateIntent() {
            shown = this;
            return new Intent(BA.applicationContext, preferenceactivity.class);
        }
    }

    public static class PreferenceCategoryWrapper {
        private PreferenceCategory category;
        private final ArrayList<Preference> preferences = new ArrayList<Preference>();

        public void Initialize(String title) {
            category = new PreferenceCategory(BA.applicationContext);
            category.setTitle(title);
        }

        private void add(Preference p, String key, String title, String summary, Object defaultValue) {
            p.setKey(key);
            p.setTitle(title);
            p.setSummary(summary);
            p.setDefaultValue(defaultValue);
            preferences.add(p);
        }

        public void AddCheckBox(String key, String title, String summary, boolean defaultValue) {
            add(new CheckBoxPreference(BA.applicationContext), key, title, summary, defaultValue);
        }

        public void AddEditText(String key, String title, String summary, String defaultValue) {
            add(new EditTextPreference(BA.applicationContext), key, title, summary, defaultValue);
        }

        public void AddList(String key, String title, String summary, String defaultValue, List values) {
            ListPreference p = new ListPreference(BA.applicationContext);
            String[] entries = values.getObject().toArray(new String[0]);
            p.setEntries(entries);
            p.setEntryValues(entries);
            add(p, key, title, summary, defaultValue);
        }
    }
}
