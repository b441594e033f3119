/*
 * Lets the user choose the weather plugin's city, either by tapping one of a grid of preset city
 * buttons or by picking a suggestion from an autocomplete box. Both paths save the choice through
 * weatherCitySetting, ask the PlugManager created in onCreate to refresh the weather plug, and
 * close the screen. Going back, from the header or the key, uses MainViewHelper.goBack.
 */
package me.iweek.rili;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import me.iweek.DDate.DDate;
import me.iweek.mainView.MainViewHelper;
import me.iweek.rili.owner.HeadView;
import me.iweek.rili.plugs.CardItem;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.PlugEvents;
import me.iweek.rili.plugs.weather.CityAdapter;
import me.iweek.rili.plugs.weather.CityDatabase;
import app.location.WeatherPlugin;
import me.iweek.rili.plugs.weather.weatherCitySetting;

public class CityListActivity extends Activity implements View.OnClickListener, PlugEvents.PlugEventListener {
	/**
	 * Created in onCreate and released in onDestroy; both click paths need it still set.
	 */
	private PlugManager pluginManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);

		pluginManager = new PlugManager(this,this);

		initCityButtons();
		// 城市列表页面显示头部控件
		final HeadView headView = findViewById(R.id.city_list_headView);
		headView.setTitle("", "");
		headView.setHeadViewListener(new HeadView.HeadViewListener() {
			@Override
			public void onLeftClick() {
                // 返回主视图
				MainViewHelper.goBack(CityListActivity.this);
			}

			@Override
			public void onRightClick() {
			}
		});

		final CityAdapter adapter = new CityAdapter(this);
		// 寻找到输入框的控件
		AutoCompleteTextView cityInput = findViewById(R.id.citylistdialog_autoTextView);
		cityInput.setThreshold(1);// 输入1个字母就开始查询
		cityInput.setAdapter(adapter);
		// 下拉框被点击触发的方法
		cityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击自动完成输入框下拉列表内容，保存城市并关闭页面
				// 点击的城市id
				String cityid = String.valueOf(id);
				// The adapter's row id is used as the city id, and the city name is looked up from
				// that id in CityDatabase.
				weatherCitySetting.saveCity(cityid, new CityDatabase(CityListActivity.this).getCityName(cityid), CityListActivity.this);
				// Refresh comes after the save, so the weather plug is refreshed with the city
				// just stored.
				pluginManager.refreshPlug(pluginManager.getPlug("weather"));
				
				CityListActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("城市选择页面");
	}
	
	@Override
	public void onClick(View v) {
		// The button's shown text is the city name; the tag index set in initCityButtons is not
		// read here.
		String city = ((TextView) v).getText().toString().trim();

		WeatherPlugin plug = (WeatherPlugin) pluginManager.getPlug("weather");
		// Unlike the autocomplete path, a button tap first activates the weather plug when it is
		// off.
		if (!plug.isActive()) {
			pluginManager.activatePlug(plug.getFeed());
		}

		// The id is looked up in CityDatabase from the trimmed name shown on the button.
		weatherCitySetting.saveCity(new CityDatabase(this).getCityId(city), city, this);

		Toast.makeText(this, "" + city + "", Toast.LENGTH_SHORT).show();
		pluginManager.refreshPlug(pluginManager.getPlug("weather"));

		finish();
	}

    @Override
    public void onReady() {

    }

    /**
     * Walks each row of citylist_parent and each button in it, giving the n-th button the n-th
     * name from R.array.citylist and tag n. For example, two rows of four buttons get tags 0 to 7.
     * Buttons past the array's end keep their layout text but still get the listener. Each child
     * must be a LinearLayout row of TextViews, or the casts throw.
     */
    private void initCityButtons() {
		// 找到所有的城市按钮
		String[] citylist = getResources().getStringArray(R.array.citylist);

		LinearLayout parentLayout = findViewById(R.id.citylist_parent);

		int cityindex = 0;
		for (int i = 0; i < parentLayout.getChildCount(); i++) {
			LinearLayout childLine = (LinearLayout) parentLayout.getChildAt(i);
			for (int j = 0; j < childLine.getChildCount(); j++) {
				TextView childbtn = (TextView) childLine.getChildAt(j);
				childbtn.setOnClickListener(this);
				if (cityindex < citylist.length) {
					String btncityname = citylist[cityindex];
					childbtn.setText(btncityname);
				}
				childbtn.setTag(cityindex);
				cityindex++;
			}
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first press triggers goBack, not auto-repeats of a held key.
                if (event.getRepeatCount() == 0) {
					MainViewHelper.goBack(this);

                }
                break;

            default:
                break;
        }
        // Returns false for every key, so the default back handling still runs after goBack.
        return false;
    }

	@Override
	public void onPlugEvent(CardItem cItem, PlugEvents.PlugEvent event) {

	}

	@Override
	public void onPlugToggle(CardItem cItem, boolean payOk) {

	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

	@Override
	public void onDateChanged(DDate dDate) {

	}

	public void onNewFuncOnClickRefreshView(View v) {

	}

    public void release() {
        //释放插件的资源
        if (pluginManager != null) {
            pluginManager.release();
            pluginManager = null;
        }
    }
}
