package me.iweek.rili.plugs.weather;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The cities the weather knows, from the asset city_list.txt that ships with the app: one city a
 * line, "id,name". The id is what the weather server is asked for.
 */
public class CityDatabase {
    private final List<String[]> cities = new ArrayList<>();

    public CityDatabase(Context context) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                context.getAssets().open("city_list.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] city = line.trim().split(",", 2);
                if (city.length == 2) {
                    cities.add(city);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The name of the city with this id, or null. */
    public String getCityName(String id) {
        for (String[] city : cities) {
            if (city[0].equals(id)) return city[1];
        }
        return null;
    }

    /** The id of the city of this name, or null. */
    public String getCityId(String name) {
        for (String[] city : cities) {
            if (city[1].equals(name)) return city[0];
        }
        return null;
    }

    /** The cities ({id, name}) whose name holds part, in the file's order. */
    public List<String[]> search(String part) {
        List<String[]> found = new ArrayList<>();
        for (String[] city : cities) {
            if (city[1].contains(part)) found.add(city);
        }
        return found;
    }
}
