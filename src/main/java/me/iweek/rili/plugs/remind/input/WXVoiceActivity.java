/*
 * Runs a voice-input screen. onCreate requests whichever of microphone, phone-state and location
 * permissions are missing. setupViews runs only once all three are granted, or when onCreate skips
 * the request. setupViews wires a VoiceRecognizer's callbacks to the status text, the start
 * button, the volume icon and an 11-frame wait animation. A timer drives that animation, and
 * uiHandler hands each frame to setWaitFrame. A result is broadcast and the screen returns to the
 * main view. A denied permission or the cancel icon broadcasts WX_VOICE_CLOSE instead.
 */
package me.iweek.rili.plugs.remind.input;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.wangdongxu.timer.DelayedTask;
import me.iweek.mainView.MainViewHelper;
import me.iweek.rili.R;
import me.iweek.rili.permission.PermissionCheckActivity;
import me.iweek.rili.permission.PermissionUtil;

/**
 * Voice input screen. It asks for missing permissions first and sets up the recognizer only once
 * they are granted. A recognized result is sent as a WX_VOICE_FINISH or WX_EXPRESS_VOICE_FINISH
 * broadcast with the text under "result". Closing without a result (over permissions, or by the
 * cancel icon) sends WX_VOICE_CLOSE.
 */
public class WXVoiceActivity extends Activity{
	/*
	 * 显示识别状态
	 * */
	private TextView infoText;
	
	//等待动画按钮
	private Button waitButton;
	/**
	 * Null whenever no wait animation runs; startWaveAnimation creates it lazily and
	 * stopWaveAnimation cancels and clears it, so each new animation restarts its frame count at
	 * zero.
	 */
	private DelayedTask waveTimer = null;
	
	// 音量按钮
	private Button volumeButton;
	
	private Button startButton;
	
	private ImageButton cancelButton;
	
	/**
	 * Set true by onReady, onRecognizing and onCancelling and false by onCancelled; onKeyDown
	 * reads it.
	 */
	private boolean isActive = false;
	
	//是否是极速记录
	private boolean isExpressMode = false;
	
	
	  @SuppressLint("HandlerLeak")
	public Handler uiHandler = new Handler(new Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				setWaitFrame(msg.what);
				return false;
			}
		});

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_wxvoice);
	    // 检查麦克设备权限，电话，位置服务权限
		// 需要运行时授权且任一权限未授予时，申请缺少的权限
	    if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && PermissionUtil.isEnabled()) {
			// Only missing permissions are requested, so grantResults follows this list's order,
			// not a fixed microphone, phone, location order; if the microphone is already granted,
			// index 0 is the phone permission.
			List<String> requestedPermissions = new ArrayList<>();
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				requestedPermissions.add(Manifest.permission.RECORD_AUDIO);
			}
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				requestedPermissions.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				requestedPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			String[] permissions = new String[requestedPermissions.size()];
			for (int i = 0; i < requestedPermissions.size(); i++) {
				permissions[i] = requestedPermissions.get(i);
			}
			// Request code 1 is what onRequestPermissionsResult matches; views are not set up on
			// this path until the result arrives.
			this.requestPermissions(permissions, 1);
		} else {
			this.setupViews();
		}
	  }

	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		// An empty result array leaves the screen open with no views wired and no broadcast sent.
		if(grantResults.length == 0){
			return;
		}
		if(requestCode == 1) {
			//不需要权限引导且有权限被拒绝时直接关闭
			if(!PermissionUtil.isEnabled(this) &&
					(grantResults[0] == PackageManager.PERMISSION_DENIED ||
							(grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_DENIED) ||
							(grantResults.length > 2 && grantResults[2] == PackageManager.PERMISSION_DENIED))){
					sendBroadcast(new Intent("WX_VOICE_CLOSE"));
					finish();
					return;
			}
			if(grantResults[0] == PackageManager.PERMISSION_DENIED ||
				(grantResults.length >1 && grantResults[1]== PackageManager.PERMISSION_DENIED) ||
				(grantResults.length> 2 && grantResults[2] == PackageManager.PERMISSION_DENIED))
			{
				// Each flag is true when that permission is still denied, queried again because
				// grantResults covers only the requested permissions; example: microphone granted
				// earlier and phone denied gives getMicroPhone false, getPhone true.
				boolean getMicroPhone= ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
						== PackageManager.PERMISSION_DENIED;
				boolean getPhone=ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
						== PackageManager.PERMISSION_DENIED;
				boolean getLocation=ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
						== PackageManager.PERMISSION_DENIED;
				Intent intent = new Intent(this, PermissionCheckActivity.class);
				intent.putExtra("getMicroPhone",getMicroPhone);
				intent.putExtra("getPhone",getPhone);
				intent.putExtra("getLocation",getLocation);
				startActivity(intent);
				// The close broadcast is sent even though the guide screen opens, so the listener
				// stops waiting for a result.
				sendBroadcast(new Intent("WX_VOICE_CLOSE"));
				finish();
			}else{
				this.setupViews();
			}

		}
	}


	private void setupViews(){
		// A new recognizer is built on each call and captured by the listener and the start
		// button's click handler.
		final VoiceRecognizer recognizer = new VoiceRecognizer(this);
		//设置识别结果监听事件
	    recognizer.setListener(new VoiceRecognizer.RecognizerListener() {
			/*
			 * 语音已开启
			 * */
			@Override
			public void onReady() {
				isActive = true;
				updateCancelButton(true);
				infoText.setText("语音已开启，请说话…");
			}
	    	/*
			 * 识别中，显示等待动画
			 * */
	    	@Override
			public void onRecognizing() {
	    		isActive = true;
				setStartButtonState(false);
				//显示等待动画帧
				infoText.setText("识别中...");
				startWaveAnimation();
			}
	    	/*
			 * 正在取消
			 * */
	    	@Override
			public void onCancelling() {
	    		isActive = true;
				setStartButtonState(false);
				infoText.setText("正在取消");
			}
	    	/*
			 * 录音被取消
			 * */
	    	@Override
			public void onCancelled() {
	    		isActive = false;
	    		stopWaveAnimation();
	    		infoText.setText("点击开始说话");
	    		updateCancelButton(true);
				setStartButtonState(true);
			}
	    	
			/*
			 * 录音出错
			 * */
	    	@Override
			public void onError(String sInfo) {
	    		stopWaveAnimation();
	    		Toast.makeText(WXVoiceActivity.this, sInfo, Toast.LENGTH_LONG).show();
				updateCancelButton(false);
				setStartButtonState(true);
	    	}
	    	
	    	/*
			 * 录音完成之后的结果
			 * */
	    	@Override
			public void onResult(String sResult) {
				stopWaveAnimation();

				infoText.setText(sResult);
				// The action depends on isExpressMode, which is read from the "isExpressWXVoice"
				// extra (default false) at the end of setupViews.
				Intent result = new Intent(isExpressMode ? "WX_EXPRESS_VOICE_FINISH":"WX_VOICE_FINISH");
				result.putExtra("result", sResult);
				sendBroadcast(result);
				updateCancelButton(false);
				setStartButtonState(true);
				backToMainView();
				
	    	}
			/*
			 * 录音音量数  0~10
			 * */
			@Override
			public void onVolumeChanged(int level) {
				setVolumeLevel(level);
			}
			
	    } );

	    //显示识别信息的文本
	    infoText = findViewById(R.id.wx_voice_showInfo);
	    
	    //录音时状态等待动画按钮
	    waitButton = findViewById(R.id.wx_voice_waitButton);
	    
	    //音量显示按钮
	    volumeButton = findViewById(R.id.wx_voice_volumeButton);
	    
	    //开始录音按钮
	    startButton = findViewById(R.id.wx_voice_start);
	    //设置开始录音按钮事件
	    startButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// State 1 cancels and disables the button until onCancelled enables it again;
				// state 0 starts recognition; any other state is ignored.
				if(recognizer.getState() == 1){
					recognizer.cancel();
					startButton.setEnabled(false);
				}else if(recognizer.getState() == 0){
					recognizer.start();
					startButton.setEnabled(true);
				}
			}
		});
	    
	    //取消语音识别按钮
		cancelButton = findViewById(R.id.voice_cancelButton);
		//设置点击事件的监听
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input view listens for a result until the screen says it closed.
				sendBroadcast(new Intent("WX_VOICE_CLOSE"));
				backToMainView();
			}
		});

	    // Recognition starts automatically only after every view above is looked up, so callbacks
	    // that touch infoText or the buttons find them set.
	    if(recognizer.getState() == 0){
	    	recognizer.start();
	    }
	    
	    isExpressMode = getIntent().getBooleanExtra("isExpressWXVoice", false);

	  }

		//设置开始相关按钮的显示状态以及可用性
		private void setStartButtonState(boolean isEnabed){
			if(startButton != null){
				startButton.setVisibility(isEnabed ? View.VISIBLE : View.GONE);
				startButton.setEnabled(isEnabed);
				startButton.setBackgroundResource(R.mipmap.voice_start);
			}
			
		}
		
		/*
		* 取消按钮状态（当前不做处理）
		* */
		private void updateCancelButton(boolean isEnabed){
			if(cancelButton != null){
			}
				
		}

		
		// 开始等待状态动画
		public void startWaveAnimation() {
			if (waitButton != null) {
				if (startButton != null) {
					startButton.setVisibility(View.GONE);
				}
				waitButton.setVisibility(View.VISIBLE);
				if (waveTimer==null) {
					 waveTimer = new DelayedTask(new DelayedTask.TaskCallback() {
							int frameCount = 0;

							@Override
							public void onComplete(Object data, DelayedTask task) {
								// The frame wraps over 0 to 10; the first tick gives 0 and the
								// twelfth (frameCount 11) gives 0 again.
								int frame = frameCount++%11;
								Message msg = Message.obtain();
								msg.what = frame;
								uiHandler.sendMessage(msg);
								// The callback reschedules itself, so frames keep coming until
								// stopWaveAnimation cancels the timer.
								waveTimer.start(100L);
							}
						}, 0);
				}
				waveTimer.start(100L);
			}
		}
		
		// 停止等待状态动画
		public void stopWaveAnimation() {
			// Clearing the field makes the next startWaveAnimation build a fresh timer whose frame
			// count starts at 0.
			if (waveTimer != null) {
				waveTimer.cancel();
				waveTimer=null;
			}
			if (waitButton != null) {
				waitButton.setVisibility(View.GONE);
			}
			if(startButton != null){
				startButton.setVisibility(View.VISIBLE);
			}
			
		}
		/*
		 * 根据音量设置按钮图标
		 * */
		private void setVolumeLevel(int volume){
			if(volumeButton != null){
				// Levels 0 to 10 map to voice_volume1 to voice_volume11 (level 4 shows
				// voice_volume5); anything else falls back to voice_volume1.
				switch (volume) {
				case 0:
					volumeButton.setBackgroundResource(R.mipmap.voice_volume1);
					break;
				case 1:
					volumeButton.setBackgroundResource(R.mipmap.voice_volume2);
					break;
				case 2:
					volumeButton.setBackgroundResource(R.mipmap.voice_volume3);
					break;
				case 3:
					volumeButton.setBackgroundResource(R.mipmap.voice_volume4);
					break;
				case 4:
					volumeButton.setBackgroundResource(R.mipmap.voice_volume5);
					break;
				case 5:
					volumeButton.setBackgroundResource(R.mipmap.voice_volume6);
					break;
				case 6:
					volumeButton.setBackgroundResource(R.mipmap.voice_volume7);
					break;
				case 7:
					volumeButton.setBackgroundResource(R.mipmap.voice_volume8);
					break;
				case 8:
					volumeButton.setBackgroundResource(R.mipmap.voice_volume9);
					break;
				case 9:
					volumeButton.setBackgroundResource(R.mipmap.voice_volume10);
					break;
				case 10:
					volumeButton.setBackgroundResource(R.mipmap.voice_volume11);
					break;

				default:
					volumeButton.setBackgroundResource(R.mipmap.voice_volume1);
					break;
				}
			}

		}
		
		/*
		 * 根据动画帧数设置按钮图标
		 * */
		private void setWaitFrame(int frame){
			// Frames 0 to 10 map to voice_wait1 to voice_wait11; waitButton is not null-checked
			// here because frames come only from startWaveAnimation, which runs its timer only
			// when waitButton is set.
			switch (frame) {
			case 0:
				waitButton.setBackgroundResource(R.mipmap.voice_wait1);
				break;
			case 1:
				waitButton.setBackgroundResource(R.mipmap.voice_wait2);
				break;
			case 2:
				waitButton.setBackgroundResource(R.mipmap.voice_wait3);
				break;
			case 3:
				waitButton.setBackgroundResource(R.mipmap.voice_wait4);
				break;
			case 4:
				waitButton.setBackgroundResource(R.mipmap.voice_wait5);
				break;
			case 5:
				waitButton.setBackgroundResource(R.mipmap.voice_wait6);
				break;
			case 6:
				waitButton.setBackgroundResource(R.mipmap.voice_wait7);
				break;
			case 7:
				waitButton.setBackgroundResource(R.mipmap.voice_wait8);
				break;
			case 8:
				waitButton.setBackgroundResource(R.mipmap.voice_wait9);
				break;
			case 9:
				waitButton.setBackgroundResource(R.mipmap.voice_wait10);
				break;
			case 10:
				waitButton.setBackgroundResource(R.mipmap.voice_wait11);
				break;
				
			default:
				waitButton.setBackgroundResource(R.mipmap.voice_wait1);
				break;
			}

		}
	
		// The wait animation's timer reschedules itself, so it is stopped with the screen.
		@Override
		protected void onDestroy() {
			stopWaveAnimation();
			super.onDestroy();
		}

		/*
		 * 屏蔽所有按键（包括返回键）
		 * */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Every key, back included and whatever isActive holds, returns true, so it is
			// consumed and the screen is left only through a result, the cancel icon or a
			// permission outcome.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// 这里重写返回键
				if (isActive == true
						|| event.getRepeatCount() == 0) {
					return true;
				}
			}
	
			return true;
		}
	
		
		/*
		 *返回主界面
		 *
		 * */
		private void backToMainView(){
			// Shared exit for a delivered result and for the cancel icon.
			MainViewHelper.goBack(WXVoiceActivity.this);
		} 


}
