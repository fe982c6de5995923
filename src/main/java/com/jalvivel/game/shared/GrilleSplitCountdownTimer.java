/*
 * Counts down to a fixed deadline dt across three TextViews for hours, minutes and seconds, with
 * whole days folded into the hour count. Each tick measures from now to dt, so the display tracks
 * the real deadline rather than millisUntilFinished. When dt has passed it writes 00 to all three
 * views, cancels itself, and sets flagDone so the normal update is skipped. It also sends a
 * message with open=false to handlerOpen for the owning screen.
 */
package com.jalvivel.game.shared;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.jalvivel.game.R;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class GrilleSplitCountdownTimer extends CountDownTimer {
    private final DateTime dt;
    private final TextView textViewH;
    private final TextView textViewM;
    private final TextView textViewS;
    private final Context applicationContext;
    private String periodH;
    private String periodM;
    private String periodS;
    private String periodD;
    private String labelMin,labelHour,labelSecond,labelClosed,strOpen;
    private boolean flagDone;
    private final Handler handlerOpen;

    public GrilleSplitCountdownTimer(long millisInFuture, long countDownInterval, TextView textViewH, TextView textViewM, TextView textViewS, DateTime dt, Context applicationContext, Handler handlerOpen) {
        super(millisInFuture, countDownInterval);
        this.textViewH = textViewH;
        this.textViewM = textViewM;
        this.textViewS = textViewS;
        this.dt = dt;
        this.applicationContext = applicationContext;
        this.labelMin = applicationContext.getString(R.string.label_min);
        this.labelHour = applicationContext.getString(R.string.label_hour);
        this.labelSecond = applicationContext.getString(R.string.label_second);
        this.labelClosed = "00";
        this.flagDone = false;
        this.handlerOpen = handlerOpen;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(this.dt!=null){
            DateTime dt1 = new DateTime();
            // A dayTime period keeps days apart from hours, which is why the days have to be added
            // back into the hours below.
            Period pd = new Period(dt1, this.dt, PeriodType.dayTime());
            if(this.dt.isBeforeNow()){
                this.textViewH.setText(labelClosed);
                this.textViewM.setText(labelClosed);
                this.textViewS.setText(labelClosed);
                // Cancelling stops further ticks, and onFinish is empty, so the closed state is
                // reached only through this branch.
                this.cancel();
                this.flagDone = true;

                // The screen reads "open" from the message data and disables validation on false.
                Message msg = this.handlerOpen.obtainMessage();
                Bundle bd = new Bundle();
                bd.putBoolean("open", false);
                msg.setData(bd);
                this.handlerOpen.sendMessage(msg);
            }else {
                if(pd.getDays()>0){
                    // For example, 2 days 5 h gives 53. %02d only pads, so a total of 100 or more
                    // prints in full.
                    int totalHours = (24 * pd.getDays()) + pd.getHours();
                    this.periodH = String.format("%02d", totalHours);
                }else {
                    this.periodH = String.format("%02d", pd.getHours());
                }
                this.periodM = String.format("%02d", pd.getMinutes());
                this.periodS = String.format("%02d", pd.getSeconds());
            }
            if(!this.flagDone){
                // strOpen joins the three two-digit fields without separators, e.g. 530910.
                this.strOpen = this.periodH + this.periodM + this.periodS;
                this.textViewH.setText(this.periodH);
                this.textViewM.setText(this.periodM);
                this.textViewS.setText(this.periodS);
            }
        }
    }

    @Override
    public void onFinish() {
    }
}
