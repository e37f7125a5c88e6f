/*
 * Dispatches messages by message.what on the looper of the thread that builds the handler. It can
 * stop the activity's MediaPlayer, open HintActivity with hint data, or advance the elapsed-time
 * display driven by HtmlTickTask. Ticks update the shared coastTime, timeText and timeTv on the
 * activity.
 */
package com.selleto.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class HtmlMessageHandler extends Handler {
    final HtmlActivity activity;
	
	HtmlMessageHandler(HtmlActivity activity)
    {
      super();
      this.activity = activity;
    }
	
	public final void handleMessage(Message message)
    {
      // The checks run in order: stopSoundMessage first, then ignoredMessage is skipped, then 2,
      // then tickMessage.
      if (message.what == activity.stopSoundMessage)
      {
        // Only a player that exists and is playing is stopped; otherwise the message does nothing.
        if ((activity.mediaPlayer != null) && (activity.mediaPlayer.isPlaying()))
        {
          System.out.println("player --- stop");
          activity.mediaPlayer.stop();
        }
      }
      else if (message.what != activity.ignoredMessage)
      {
        if (message.what == 2)
        {
          Intent intent = new Intent(activity, HintActivity.class);
          // message.obj must not be null; its string form becomes the hintData extra.
          intent.putExtra("hintData", message.obj.toString());
          activity.startActivity(intent);
        }
        else if (message.what == activity.tickMessage)
        {
          // elapsed seconds shown as mm:ss, or hh:mm:ss once an hour has passed
          activity.coastTime = (1 + activity.coastTime);
          int minutes = 0;
          if (activity.coastTime >= 60)
            minutes = activity.coastTime / 60;
          long seconds = activity.coastTime % 60;
          activity.timeText = new StringBuilder().append(minutes < 10 ? "0" + minutes : Integer.valueOf(minutes)).append(":").append(seconds < 10L ? "0" + seconds : Long.valueOf(seconds)).toString();
          // Example: coastTime 3725 gives minutes 62 and seconds 5, so "62:05" is built first and
          // then rewritten below as "01:02:05".
          if (minutes >= 60)
          {
            int hours = minutes / 60;
            int minutesOfHour = minutes % 60;
            activity.timeText = (hours < 10 ? "0" + hours : Integer.valueOf(hours)) + ":" + (minutesOfHour < 10 ? "0" + minutesOfHour : Integer.valueOf(minutesOfHour)) + ":" + (seconds < 10L ? "0" + seconds : Long.valueOf(seconds));
            // First reached at coastTime 36000; at that tick activity.timer is cancelled and a
            // toast asks the user to submit soon.
            if (hours == 10)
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
