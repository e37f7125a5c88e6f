/*
 * Handles the exam activity's main-thread messages: stopping sound, opening a hint screen, and
 * advancing the elapsed-time clock. Each tick adds one second to coastTime and rebuilds timeText
 * as mm:ss, or as hh:mm:ss from one hour on, before showing it in timeView.
 */
package com.selleto.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ExamTimerHandler extends Handler {
    final ErqiHtmlActivity activity;

    ExamTimerHandler(ErqiHtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // stopSoundMessage stops playback if it is running, and ignoredMessage does nothing. what 2
        // opens HintActivity with message.obj as text, so obj must be set.
        if (message.what == activity.stopSoundMessage) {
            if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()){
                System.out.println("player --- stop");
                activity.mediaPlayer.stop();
            }
        }else if(message.what != activity.ignoredMessage){
            if(message.what == 2){
                Intent intent = new Intent(activity, HintActivity.class);
                intent.putExtra("hintData", message.obj.toString());
                activity.startActivity(intent);
            }else{
                if (message.what == activity.tickMessage){
                    activity.coastTime ++;
                    int minutes,hour;
                    long second;
                    // Example: coastTime 125 gives minutes 2 and second 5, shown as 02:05.
                    if(activity.coastTime >= 60){
                        minutes = activity.coastTime /  60;
                    }
                    else{
                        minutes = 0;
                    }
                    second = activity.coastTime %  60;
                    activity.timeText = "";
                    // Values under 10 get a leading zero. This mm:ss text is replaced below once
                    // minutes reach 60.
                    activity.timeText +=  (minutes < 10 ? "0"+ minutes :  minutes) + ":";
                    activity.timeText += (second < 10 ? "0"+ second :  second);
                    // Example: coastTime 3725 gives minutes 62, then hour 1 and minutes 2, shown
                    // as 01:02:05.
                    if(minutes >= 60){
                        hour =  minutes / 60;
                        minutes =  minutes % 60;
                        activity.timeText = "";
                        activity.timeText += (hour  < 10 ? "0" +  hour  :  hour);
                        activity.timeText +=  ":" + (minutes < 10 ? "0"+ minutes :  minutes);
                        activity.timeText += ":" + (second < 10 ? "0"+ second :  second);
                        // Fires when the hour part is exactly 10; it cancels the activity's timer
                        // and shows a toast.
                        if(hour == 10){
                            activity.timer.cancel();
                            Toast.makeText(activity.getApplicationContext(), "你做题用时过长，请尽快提交", Toast.LENGTH_SHORT).show();
                        }
                    }
                    activity.timeView.setText(activity.timeText);
                }
            }
        }
    }
}
