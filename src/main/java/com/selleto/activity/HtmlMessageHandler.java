package com.selleto.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class HtmlMessageHandler extends Handler {
    final HtmlActivity activity;
	
	HtmlMessageHandler(HtmlActivity paramHtmlActivity)
    {
      super();
      this.activity = paramHtmlActivity;
    }
	
	public final void handleMessage(Message paramMessage)
    {
      if (paramMessage.what == activity.stopSoundMessage)
      {
        if ((activity.mediaPlayer != null) && (activity.mediaPlayer.isPlaying()))
        {
          System.out.println("player --- stop");
          activity.mediaPlayer.stop();
        }
      }
      else if (paramMessage.what != activity.ignoredMessage)
      {
        if (paramMessage.what == 2)
        {
          Intent localIntent = new Intent(activity, HintActivity.class);
          localIntent.putExtra("hintData", paramMessage.obj.toString());
          activity.startActivity(localIntent);
        }
        else if (paramMessage.what == activity.tickMessage)
        {
          // elapsed seconds shown as mm:ss, or hh:mm:ss once an hour has passed
          activity.coastTime = (1 + activity.coastTime);
          int i = 0;
          if (activity.coastTime >= 60)
            i = activity.coastTime / 60;
          long l = activity.coastTime % 60;
          activity.timeText = new StringBuilder().append(i < 10 ? "0" + i : Integer.valueOf(i)).append(":").append(l < 10L ? "0" + l : Long.valueOf(l)).toString();
          if (i >= 60)
          {
            int j = i / 60;
            int k = i % 60;
            activity.timeText = (j < 10 ? "0" + j : Integer.valueOf(j)) + ":" + (k < 10 ? "0" + k : Integer.valueOf(k)) + ":" + (l < 10L ? "0" + l : Long.valueOf(l));
            if (j == 10)
            {
              activity.timer.cancel();
              Toast.makeText(activity.getApplicationContext(), "你做题用时过长，请尽快提交", Toast.LENGTH_SHORT).show();
            }
          }
          activity.timeTv.setText(activity.timeText);
        }
      }
    }
}
