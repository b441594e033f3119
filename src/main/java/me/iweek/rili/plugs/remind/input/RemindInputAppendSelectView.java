/*
 * Connects the three option rows of the reminder attachment picker to one optional listener,
 * reporting the choice as "takePicture", "photoAlbum" or "voice". When AppState reports voice as
 * disabled, the voice row is hidden and gets no click handler.
 */
package me.iweek.rili.plugs.remind.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import me.iweek.rili.R;
import me.iweek.rili.app.AppState;

/**
 * 添加提醒时，选择"拍照", "相册"，"录音"的view
 */
public class RemindInputAppendSelectView extends RelativeLayout {
    public RemindInputAppendSelectView(Context context) {
        super(context);
    }
    public RemindInputAppendSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Receives the chosen mode as one of the three fixed strings above.
     */
    public interface  AppendSelectListener{
        void onItemSelected(String selectMode);
    }
    /**
     * The listener may be set or replaced at any time, because each click reads the current value.
     * Clicks are ignored while it is null.
     */
    private AppendSelectListener listener=null;
    public void setRemindInputAppendListener(AppendSelectListener listener){
        this.listener=listener;
    }
    @Override
    protected void onFinishInflate() {
        // Runs once the XML children exist, so the rows can be found by id. The constructors
        // themselves set up nothing.
        super.onFinishInflate();

        //点击拍照
        LinearLayout takePictureLayout=findViewById(R.id.remind_input_append_select_takePicture);
        takePictureLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemSelected("takePicture");
                }
            }
        });
        //点击选择照片
        LinearLayout photoAlbumLayout=findViewById(R.id.remind_input_append_select_photoAlbum);
        photoAlbumLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemSelected("photoAlbum");
                }
            }
        });

        //点击录音
        final LinearLayout voiceLayout=findViewById(R.id.remind_input_append_select_voice);
        //语音不可用时不显示
        if (!AppState.isVoiceEnabled(getContext())){
            // A hidden row also gets no listener, so "voice" can never be reported while voice is
            // disabled.
            voiceLayout.setVisibility(GONE);
        }else{
            voiceLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onItemSelected("voice");
                    }
                }
            });
        }

        //语音不可用时不显示
        if (!AppState.isVoiceEnabled(getContext())){
            voiceLayout.setVisibility(GONE);
        }
    }
}
