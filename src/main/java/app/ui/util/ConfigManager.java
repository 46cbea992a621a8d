package app.ui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.telnevel.main.ui.ImagPage;

import java.io.StringReader;
import java.util.Locale;
import java.util.Properties;

/**
 * The app's language and its i18n text table. The table of language "zh_CN" is read from the page
 * file i18n/zh_CN.properties, else i18n/zh.properties, else i18n/default.properties (page files
 * override bundled assets, see AssetDirs). The chosen language is kept in SharedPreferences.
 */
public class ConfigManager {

    private static final String TAG = "ConfigManager";
    private static final String PREFS = "imag_config";
    private static final String KEY_LANGUAGE = "language";
    private static final String I18N_DIR = "i18n/";

    private static ConfigManager instance;

    private Context appContext;
    private String language;
    private Properties properties;
    private boolean cacheEnabled = true;

    private ConfigManager() {
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public static synchronized ConfigManager getInstance(Context context) {
        ConfigManager manager = getInstance();
        if (context != null && manager.appContext == null) {
            manager.appContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
        return manager;
    }

    /**
     * With the cache on, a loaded table is kept until the language changes or it is cleared; with
     * it off, every lookup reads the table again, so edited files show at once.
     */
    public synchronized void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        if (!cacheEnabled) {
            properties = null;
        }
    }

    /**
     * Makes lang the current language and applies its locale to the resources of context and of
     * the application. The table is reloaded on the next lookup.
     */
    public synchronized void setLanguage(Context context, String lang) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        language = normalize(lang);
        properties = null;
        Locale locale = toLocale(language);
        if (locale == null) {
            return;
        }
        Locale.setDefault(locale);
        applyLocale(context, locale);
        if (appContext != null && appContext != context) {
            applyLocale(appContext, locale);
        }
    }

    /** Keeps lang as the language of later starts. */
    public synchronized void saveLanguage(String lang) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_LANGUAGE, normalize(lang)).apply();
        }
    }

    /**
     * Sets the table; null reads the current language's table from the i18n files.
     */
    public synchronized void loadProperties(Properties props) {
        properties = props != null ? props : readTable(getCurrentLanguage());
    }

    /** Replaces the table; null clears it, so the next lookup reads it again. */
    public synchronized void setProperties(Properties props) {
        properties = props;
    }

    /** The current language, e.g. "zh_CN": the one set, else the saved one, else the device's. */
    public synchronized String getCurrentLanguage() {
        if (language == null) {
            SharedPreferences prefs = prefs();
            String saved = prefs != null ? prefs.getString(KEY_LANGUAGE, null) : null;
            if (saved != null && saved.length() > 0) {
                language = saved;
            }
        }
        if (language != null) {
            return language;
        }
        Locale locale = Locale.getDefault();
        return locale.getCountry().length() > 0 ? locale.getLanguage() + "_" + locale.getCountry()
                : locale.getLanguage();
    }

    /** The text of key in the current table, or null. */
    public synchronized String getText(String key) {
        Properties table = properties;
        if (table == null) {
            table = readTable(getCurrentLanguage());
            if (cacheEnabled) {
                properties = table;
            }
        }
        return table != null ? table.getProperty(key) : null;
    }

    private Properties readTable(String lang) {
        Context context = context();
        if (context == null) {
            return null;
        }
        Properties table = new Properties();
        load(context, I18N_DIR + "default.properties", table);
        String[] parts = lang != null ? lang.split("_") : new String[0];
        if (parts.length > 1) {
            load(context, I18N_DIR + parts[0] + ".properties", table);
        }
        if (lang != null && lang.length() > 0) {
            load(context, I18N_DIR + lang + ".properties", table);
        }
        return table;
    }

    /** Adds the entries of one file, when it exists, to table (later files win). */
    private void load(Context context, String path, Properties table) {
        try {
            String text = AssetDirs.readText(context, path);
            if (text == null || text.length() == 0) {
                return;
            }
            Properties p = new Properties();
            p.load(new StringReader(text));
            table.putAll(p);
        } catch (Exception e) {
            Log.d(TAG, "no i18n table " + path);
        }
    }

    private Context context() {
        if (appContext != null) {
            return appContext;
        }
        ImagPage page = ImagPage.getCurrentPage();
        return page != null ? page.getContext() : null;
    }

    private SharedPreferences prefs() {
        Context context = context();
        return context != null ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
    }

    private static void applyLocale(Context context, Locale locale) {
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        Configuration conf = new Configuration(res.getConfiguration());
        conf.setLocale(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    private static String normalize(String lang) {
        return lang == null ? null : lang.trim().replace('-', '_');
    }

    private static Locale toLocale(String lang) {
        if (lang == null || lang.length() == 0) {
            return null;
        }
        String[] parts = lang.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
