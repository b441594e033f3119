/*
 * Timeline plugin that loads weather from the "main" server, building the request from a chosen
 * city and, when known, GPS coordinates, and draws one weather view per matching event. Each load
 * is queued and then answered by the first of two sources: a 10-second timer that reuses the last
 * saved coordinates, or a fresh fix from LocationHelper. onChange rechecks location permissions.
 * That check may add a tip to today's timeline asking for them, at most once every seven days.
 */
package app.location;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.entry.EntryDatabase;

import app.timeline.ChangeEvent;
import app.timeline.TimelinePlugin;

import com.wangdongxu.timer.DelayedTask;

import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import me.iweek.rili.plugs.PlugUtils;
import me.iweek.rili.plugs.PlugUtils.PlugCallback;
import me.iweek.rili.plugs.permissionsTimeLineView;
import me.iweek.rili.plugs.weather.weatherCitySetting;
import me.iweek.rili.plugs.weather.weatherTimelineView;

import org.json.JSONException;
import org.json.JSONObject;

import model.CalendarEvent;
import me.iweek.rili.util.PrefsHelper;

import app.apis.ApiConfig;

/**
 * Weather 天气预报
 */
public class WeatherPlugin extends TimelinePlugin {
    /** 天气预报 */
    public WeatherPlugin() {
        super("weather");
        getConfig().autoUpdate = true;
    }

    /**
     获取Weather插件所需参数对象。
     - 参数：
     cityId: 指定的城市ID(可选)
     longitude、latitude: 指定的GPS经纬度(可选)
     */
    private JSONObject buildWeatherParams(String cityId, String longitude, String latitude) {
        JSONObject params = new JSONObject();
        try {
            // Either part may be left out: a null city omits cityId, and GPS is sent only when
            // both coordinates are present.
            if (cityId != null) {
                params.putOpt("cityId", cityId);
            }
            if (latitude != null && longitude != null) {
                JSONObject gps = new JSONObject();
                gps.putOpt("latitude", latitude);
                gps.putOpt("longitude", longitude);
                gps.putOpt("wgs84", true);
                params.putOpt("GPS", gps);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return PlugUtils.buildRequest(getManager().getContext(), "getWeather", params);
    }

    @Override
    public List createTimelineViews(List events, DDate dateTime, DDate endDate) {
        List<View> viewlist = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getManager().getContext());
        //添加天气
        for (CalendarEvent e : (List<CalendarEvent>) events) {
            // Only events of this plugin's own feed type get a weather view.
            if (e.feedDbId == getConfig().typeId) {
                weatherTimelineView v = (weatherTimelineView) inflater.inflate(R.layout.weather_view, null);
                v.bind(e, getConfig().getDisplayOption());
                viewlist.add(v);
            }
        }

        // The tip appears only on today's timeline, and only while checkLocationPermissions has
        // left permissions pending.
        if (pendingPermissions != null && dateTime.onSameDay(DDate.now())) {
            WeatherPlugin self = this;
            View permissionTip = permissionsTimeLineView.create(inflater, "开启定位权限获取更准确的天气服务", (v) -> {
                Intent intent = new Intent("me.iweek.rili.requestPermissions");
                intent.putExtra("requestPermissions", pendingPermissions);
                getManager().getContext().sendBroadcast(intent);
                // Recording the time starts the seven-day pause in checkLocationPermissions.
                // Clearing pendingPermissions and refreshing then removes the tip at once.
                PrefsHelper.edit(getManager().getContext()).putLong("requestLocationLastTime", DDate.now().dateToTimestamp()).apply();
                pendingPermissions = null;
                getManager().refreshPlugin(self);
                return false;
            });
            viewlist.add(permissionTip);
        }
        return viewlist;
    }

    @Override
    public String getTitle() {
        return "天气预报";
    }

    @Override
    public void onChange(ChangeEvent event) {
        super.onChange(event);
        // The city list, a screen with a host of its own, may have turned the weather on and
        // loaded it meanwhile: the feed is read again.
        getFeed().load(getDatabase());
        checkLocationPermissions();
    }

    @Override
    protected boolean isRemote() {
        return true;
    }

    @Override
    protected void loadData(@NonNull EntryDatabase db, @NonNull PlugCallback callback) {
        SharedPreferences pref = PrefsHelper.getPrefs(manager.getContext());
        // Coordinates are saved as "lon,lat"; e.g. "116.4,39.9" splits into two parts. With
        // nothing saved, "" splits into one part and no fallback timer starts.
        String[] lonlat = pref.getString("lon&&lat", "").split(",");
        WeatherPlugin self = this;
        // The load waits for the first answer, of the fallback or of the locator, which answers
        // every load waiting (sendWeatherRequest).
        loadDb = db;
        waitingLoads.add(callback);
        // Only one fallback timer runs at a time; a second load made while it is pending just
        // joins the queue.
        if(locationRequest==null && lonlat.length==2){
            locationRequest = new DelayedTask((data, task)->{
                // Cleared before sending, so that a later load can schedule a new timer.
                self.locationRequest = null;
                sendWeatherRequest(lonlat[0], lonlat[1]);
            });
            locationRequest.start(10*1000);
        }
        // The locator is built once and reused, and its callback serves every later load.
        if(locator == null) {
            locator = new LocationHelper(getManager().getContext(), (point) -> {
                // Any fix, good or bad, cancels the fallback so the saved coordinates are not used
                // as well.
                if(locationRequest!=null){
                    locationRequest.cancel();
                    locationRequest = null;
                }
                if (point != null && point.isValid()) {
                    String lon_lat = point.longitude + "," + point.latitude;
                    String[] cur_lonlat=lon_lat.split(",");
                    sendWeatherRequest(cur_lonlat[0], cur_lonlat[1]);
                    // Good fixes are stored synchronously with commit, for the next load's
                    // fallback.
                    PrefsHelper.edit(self.getManager().getContext()).putString("lon&&lat", lon_lat).commit();
                } else {
                    // An invalid fix, or one refused for lack of permission, still sends a
                    // request, carrying only the chosen city if there is one.
                    sendWeatherRequest(null, null);
                }
            });
        }
        locator.requestLocation(getManager().getContext());
    }

    /**
     * Asks for the weather of the chosen city (weatherCitySetting), else of the place given, and
     * answers every load still waiting, each once. Nothing is sent when none waits.
     */
    private void sendWeatherRequest(String longitude, String latitude) {
        // Whichever source answers second finds the queue empty and sends nothing.
        if (waitingLoads.isEmpty()) {
            return;
        }
        // The queue is copied and cleared before sending. Loads arriving during the request
        // therefore wait for a later answer instead of being answered twice.
        List<PlugCallback> loads = new ArrayList<>(waitingLoads);
        waitingLoads.clear();
        String cityId = weatherCitySetting.getCityId(getManager().getContext());
        PlugUtils.sendRequest(this, loadDb, new PlugCallback() {
            @Override
            public void onFailure() {
                for (PlugCallback load : loads) load.onFailure();
            }

            @Override
            public void onComplete(boolean changed) {
                for (PlugCallback load : loads) load.onComplete(changed);
            }
        }, ApiConfig.getString("main"), buildWeatherParams(cityId, longitude, latitude));
    }

    /**
     * Database of the latest load; sendWeatherRequest uses it for whichever loads are queued.
     */
    private EntryDatabase loadDb;

    private final List<PlugCallback> waitingLoads = new ArrayList<>();

    private LocationHelper locator;

    private DelayedTask locationRequest;

    private String[] pendingPermissions;

    void checkLocationPermissions(){
        Context context = getManager().getContext();
        long last_time = PrefsHelper.getPrefs(context).getLong("requestLocationLastTime",0);
        // 3600*24*7 = 604800, seven days in the timestamp units used here; e.g. a request made at
        // 1000 blocks checks until after 605800.
        if((last_time + 3600*24*7)>DDate.now().dateToTimestamp()){
            //7天内只请求一次
            return;
        }
        List<String> requestPermissions = new ArrayList<>();
        // Asks only when neither fine nor coarse location is granted, and then asks for both.
        if(ContextCompat.checkSelfPermission(context,android.Manifest.permission.ACCESS_FINE_LOCATION)!= PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context,android.Manifest.permission.ACCESS_COARSE_LOCATION)!= PERMISSION_GRANTED){
            requestPermissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            requestPermissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if(requestPermissions.size()>0){
            pendingPermissions = new String[requestPermissions.size()];
            requestPermissions.toArray(pendingPermissions);
        }else{
            pendingPermissions = null;
        }
    }
}
