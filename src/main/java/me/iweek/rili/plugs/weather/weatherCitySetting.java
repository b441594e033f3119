package me.iweek.rili.plugs.weather;

import android.content.Context;

import me.iweek.rili.util.PrefsHelper;

/** The city the user chose for the weather (CityListActivity), kept in the app's preferences. */
public final class weatherCitySetting {
    private weatherCitySetting() {
    }

    public static void saveCity(String id, String name, Context context) {
        PrefsHelper.edit(context).putString("weatherCityId", id).putString("weatherCityName", name).commit();
    }

    /** The chosen city's id (CityDatabase), or null before one is chosen. */
    public static String getCityId(Context context) {
        return PrefsHelper.getPrefs(context).getString("weatherCityId", null);
    }
}
