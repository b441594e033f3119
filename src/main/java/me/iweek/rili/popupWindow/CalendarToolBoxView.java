/*
 * Fills a two-column tool panel once inflation finishes. Two fixed tiles come first, time interval
 * on the left and time projection on the right. Then one tile is added per entry of the
 * "settingMenu" JSON config, placed to balance the columns. A fixed tile reports its type to the
 * listener. A config tile reports an empty type, then opens iweekScriptActivity with its type and
 * href. The listener must be set before any tile is tapped, because the click handlers call it
 * directly.
 */
package me.iweek.rili.popupWindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.apis.ApiConfig;
import me.iweek.apiList.iweekScriptActivity;
import me.iweek.rili.R;
import me.iweek.rili.util.DisplayUtil;
import me.iweek.rili.plugs.MainViewCallback;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.staticView.urlImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarToolBoxView extends LinearLayout {
	// 左边工具栏
	private LinearLayout leftContainer;
	// 右边工具栏
	private LinearLayout rightContainer;

	// 工具视图列表
	private ArrayList<View> toolViews = new ArrayList<View>();

	public interface ToolClickListener {
		public void onToolClick(String type);
	}

	public ToolClickListener listener = null;
	private MainViewCallback plugin = null;
	private PlugManager pluginData = null;

	public CalendarToolBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (toolViews != null) {
			toolViews.clear();
		}
	}

	public void setCalendarToolBoxViewListener(ToolClickListener listener) {
		this.listener = listener;
	}



	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		leftContainer = findViewById(R.id.calendar_tool_gridView_parent_left);
		rightContainer = findViewById(R.id.calendar_tool_gridView_parent_right);
		addFixedTools();
		addSettingTools();
	}

	private void addFixedTools() {
		// If the layout lacks either container id, no fixed tiles are added.
		if (leftContainer == null || rightContainer == null) {
			return;
		}
		// Clearing first means a repeated call leaves exactly one fixed tile per column.
		leftContainer.removeAllViews();
		rightContainer.removeAllViews();
		String toolName = getResources().getString(R.string.time_interval);
		RelativeLayout toolItem = createToolItem(toolName,R.mipmap.calendar_tools_view_tinme_gap_icon, "timeGap");
		leftContainer.addView(toolItem);
		toolName = getResources().getString(R.string.time_projection);
		toolItem = createToolItem(toolName, R.mipmap.calendar_tools_view_time_reckon_icon,"timeReckon");
		rightContainer.addView(toolItem);
	}

	private void addSettingTools() {
		String jsonString = ApiConfig.getString("settingMenu");
		// The counts are taken once before the loop and not updated as tiles are added. After
		// addFixedTools both are 1, so entries alternate: with three entries, indexes 0 and 2 go
		// left and index 1 goes right.
		int leftViewNum = leftContainer.getChildCount();
		int rightViewNum = rightContainer.getChildCount();
		// A missing or empty config adds no tiles beyond the fixed ones.
		if (jsonString != null && !jsonString.equals("")) {
			try {
				JSONArray array = new JSONArray(jsonString);
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.opt(i);
						String href = obj.optString("href");
						String title = obj.optString("title");
						String icon = obj.optString("icon");
						String type = obj.optString("type");
						boolean isAddLeftContainer = false;
						if (leftViewNum == rightViewNum) {
							if (i % 2 == 0) {
								isAddLeftContainer = true;
							} else {
								isAddLeftContainer = false;
							}
						} else if (rightViewNum <= leftViewNum) {
							isAddLeftContainer = false;
						} else {
							isAddLeftContainer = true;
						}

						ImageView imageView = new urlImageView(getContext()).loadImage(icon);
						RelativeLayout toolItem = createLinkItem(title,imageView, href, type);
						if (isAddLeftContainer) {
							leftContainer.addView(toolItem);
						} else {
							rightContainer.addView(toolItem);
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/*
	 * 创建日历工具项
	 */
	private RelativeLayout createToolItem(String name, int iconId,final String type) {
		RelativeLayout toolItem = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.calendar_tool_item_view,null);
		RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(getContext(), 48.0F), DisplayUtil.dpToPx(getContext(), 48.0F));
		TextView tvTitle = toolItem.findViewById(R.id.calendar_tool_item_view_title);
		tvTitle.setText(name);
		RelativeLayout iconBox = toolItem.findViewById(R.id.calendar_tool_item_view_icon);
		// Fixed tiles use a bundled image as the icon box background instead of a child view.
		iconBox.setBackgroundResource(iconId);
		toolItem.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onToolClick(type);
			}
		});
		return toolItem;
	}

	/*
	 * 创建服务端配置的链接工具项
	 */
	private RelativeLayout createLinkItem(String name, ImageView iconImage,final String href, final String type) {
		RelativeLayout toolItem = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.calendar_tool_item_view,null);
		RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// optString returns an empty string rather than null for missing keys, so the title is set
		// whenever an image view was created.
		if (name!=null && iconImage!=null && href!=null) {
			TextView tvTitle = toolItem
					.findViewById(R.id.calendar_tool_item_view_title);
			tvTitle.setText(name);
		}
		RelativeLayout iconBox = toolItem
				.findViewById(R.id.calendar_tool_item_view_icon);
		if (iconImage!=null) {
			// The loaded image fills the whole icon box.
			iconImage.setLayoutParams(iconLayoutParams);
			iconBox.addView(iconImage);
		}
		toolItem.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener receives an empty type first, and then the script screen opens with
				// the entry's type and href.
				listener.onToolClick("");
				iweekScriptActivity.open(getContext(),type,href,null,plugin,pluginData,null);
			}
		});
		return toolItem;
	}
}
