/*
 * Fills an almanac day card from an AlmanacCardData: solar date details, the lunar date, the year,
 * month and day texts from DDateAlmanac, and the two yi/ji strings. It also sets up an optional
 * advertisement image configured by a JSON string, a close icon, and two share controls. All of
 * these report back through the inherited cardListener. While a share runs, both share controls
 * hide the close and top share icons, and they restore them when the listener invokes the supplied
 * callback.
 */
package me.iweek.rili.plugs.almanac;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import me.iweek.DDate.DDate;
import me.iweek.DDate.DDateAlmanac;
import app.apis.ApiConfig;
import me.iweek.apiList.iweekScriptActivity;
import me.iweek.rili.R;
import me.iweek.rili.util.PrefsHelper;
import me.iweek.rili.plugs.CardPlugView;
import me.iweek.rili.staticView.urlImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class AlmanacCardDayView extends CardPlugView {
    private AlmanacCardData cardData;
    /**
     * Bottom share image. It is assigned near the end of bindData, but both share click handlers
     * read this field only when clicked, so it is set by the time either of them runs.
     */
    private ImageView shareIcon;
    public AlmanacCardDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlmanacCardDayView(Context context) {
        super(context);
    }

    /**
     * Call this only after the card layout is inflated, because every view is looked up by id
     * here. Calling it again rebinds all texts and replaces every click listener.
     */
    public void bindData(AlmanacCardData data) {
        cardData = data;
        DDate day = cardData.date;
        ((TextView) findViewById(R.id.cardViewAlmanac_year_month)).setText(day.year + "年" + day.toMonthText(true));
        ((TextView) findViewById(R.id.carViewAlmanac_week)).setText("" + day.getWeekdayName(false,getContext()));
        ((TextView) findViewById(R.id.carViewAlmanac_WeekCount)).setText("第"+day.dateToWeek(1)+"周");
        ((TextView) findViewById(R.id.cardViewAlmanac_today)).setText("" + day.day);
        ((TextView) findViewById(R.id.cardViewAlmanac_dayNum)).setText("第" + day.dayOfSolarYear() + "天");

        final urlImageView almacAdImageView =(urlImageView)findViewById(R.id.almanac_card_view_ad);
        // A missing preference yields "", so only an explicit "sponsor" value hides the ad.
        String payStatus= PrefsHelper.getPrefs(getContext()).getString("payStatus","");
        //广告显示
        String almanacAd= ApiConfig.getString("almanacAd");
        Log.e("almanacAd",almanacAd);
        // An empty config string hides the ad slot entirely.
        if(!almanacAd.equals("")){
            try {
                JSONObject adJson=new JSONObject(almanacAd);
                String image=adJson.optString("image");
                final String href=adJson.optString("href");
                String type=adJson.optString("type");
                // optString returns "" for a missing key, so an ad without a type opens as
                // "inner". A missing image or href likewise becomes an empty string.
                if(type.equals("")){
                    type="inner";
                }
                // Copied into a final local because the anonymous listener can only capture final
                // or effectively final values, and type is reassigned above.
                final String adType=type;
                if (payStatus.equals("sponsor")){
                    almacAdImageView.setVisibility(GONE);
                }else {
                    almacAdImageView.setVisibility(VISIBLE);
                    almacAdImageView.setImageUrl(image);
                    almacAdImageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The card is closed first, then the ad target is opened with its type
                            // and href.
                            cardListener.onCardAction("close",null,null,false,null);
                            iweekScriptActivity.open(getContext(),adType,href,null,null,null,null);
                        }
                    });
                }
            } catch (JSONException e) {
                // On malformed JSON the exception is only printed, so the ad view keeps whatever
                // visibility it already had.
                e.printStackTrace();
            }

        }else{
            almacAdImageView.setVisibility(GONE);
        }

        final ImageView shareBtn =(ImageView) findViewById(R.id.almanac_cardView_share_icon);
        final ImageView closeIcon =(ImageView) findViewById(R.id.almanac_cardView_close_icon);

        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cardListener.onCardAction("close", null, null, false, null);
            }
        });
        shareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // For the duration of the share, the close and top share icons are hidden and the
                // bottom image becomes the share icon. The Handler.Callback passed below restores
                // all three.
                closeIcon.setVisibility(GONE);
                shareBtn.setVisibility(GONE);
                shareIcon.setImageResource(R.mipmap.card_share_icon);

                MobclickAgent.onEvent(getContext(), "分享黄历");

                // The callback returns false, so it only restores the views and does not mark the
                // message as handled.
                cardListener.onCardAction("share", null, null, false, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        closeIcon.setVisibility(VISIBLE);
                        shareBtn.setVisibility(VISIBLE);
                        shareIcon.setImageResource(R.mipmap.card_bottom_image);
                        return false;
                    }
                });
            }
        });
        // Index 0 is shown as the yi content and index 1 as the ji content, so the array needs at
        // least two entries.
        String[] strs = cardData.yiJi;

        TextView lunarDay= (TextView) findViewById(R.id.lunar_day);
        TextView numberYear = (TextView) findViewById(R.id.cardViewAlmanac_TGDZ_Y);
        TextView numberMonth = (TextView) findViewById(R.id.cardViewAlmanac_TGDZ_M);
        TextView numberDay = (TextView) findViewById(R.id.cardViewAlmanac_TGDZ_D);
        // The lunar month text and day text are joined with no separator.
        lunarDay.setText(day.toLunarDate().getMonthText() + day.toLunarDate().getDayText());
        numberYear.setText("(" + DDateAlmanac.getYearName(getContext(), day.year) + ")" + DDateAlmanac.getYearGanZhi(getContext(), day));
        numberMonth.setText(DDateAlmanac.getMonthGanZhi(getContext(), day));
        numberDay.setText(DDateAlmanac.getDayGanZhi(getContext(), day));
        ((TextView) findViewById(R.id.cardViewAlmanac_yiContent)).setText(strs[0]);
        ((TextView) findViewById(R.id.cardViewAlmanac_jiContent)).setText(strs[1]);

        //底部分享
        shareIcon= (ImageView)findViewById(R.id.card_share_icon);
        // Runs the same sequence as the top share button and differs only in the analytics event
        // name.
        shareIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                closeIcon.setVisibility(GONE);
                shareBtn.setVisibility(GONE);
                shareIcon.setImageResource(R.mipmap.card_share_icon);

                MobclickAgent.onEvent(getContext(), "分享黄历(底部)");

                cardListener.onCardAction("share", null, null, false, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        closeIcon.setVisibility(VISIBLE);
                        shareBtn.setVisibility(VISIBLE);
                        shareIcon.setImageResource(R.mipmap.card_bottom_image);
                        return false;
                    }
                });
            }
        });

    }
}
