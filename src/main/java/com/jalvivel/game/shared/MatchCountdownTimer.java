/*
 * Shows the time left before a match opens as one line in a TextView: the open label, a day part
 * and an hour part when non-zero, then minutes, or seconds once under a minute remains. Each tick
 * measures from now to dt with a day-time period. When under a minute remains and days, hours and
 * seconds are all below one, it shows the closed label, cancels itself, sets flagDone and posts
 * open=false to handlerOpen.
 */
package com.jalvivel.game.shared;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.jalvivel.game.R;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class MatchCountdownTimer extends CountDownTimer {
    private final DateTime dt;
    private final TextView textView;
    private final Context applicationContext;
    private String periodH;
    private String periodM;
    private String periodS;
    private String periodD;
    private String labelMin,labelHour,labelSecond,labelOpen,labelClosed,labelDay,labelDays;
    private String strOpen;
    private boolean flagDone;
    private final Handler handlerOpen;

    public MatchCountdownTimer(long millisInFuture, long countDownInterval, TextView textView, DateTime dt, Context applicationContext, Handler handlerOpen) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.dt = dt;
        this.applicationContext = applicationContext;
        this.labelDay = applicationContext.getString(R.string.label_day);
        this.labelDays = applicationContext.getString(R.string.label_days);
        this.labelMin = applicationContext.getString(R.string.label_min);
        this.labelHour = applicationContext.getString(R.string.label_hour);
        this.labelSecond = applicationContext.getString(R.string.label_second);
        this.labelOpen = applicationContext.getString(R.string.label_open);
        this.labelClosed = applicationContext.getString(R.string.label_closed);
        this.flagDone = false;
        this.handlerOpen = handlerOpen;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        DateTime dt1 = new DateTime();
        // PeriodType.dayTime keeps days apart from hours, so 1 day 2 h 30 min reads as days 1,
        // hours 2 and minutes 30.
        Period pd = new Period(dt1, this.dt, PeriodType.dayTime());
        if(pd.getDays()>0){
            // Exactly one day takes the singular label and more days take the plural; under a day
            // the day part is empty.
            if(pd.getDays()==1){
                this.periodD = pd.getDays() + " " + this.labelDay;
            }else {
                this.periodD = pd.getDays() + " " + this.labelDays;
            }
        }else {
            this.periodD = "";
        }
        // The minute part set here is always replaced by the branch below, which chooses between
        // minutes and seconds.
        if(pd.getHours()>0){
            this.periodH = " - " + pd.getHours() + " " + labelHour;
            this.periodM = "";
        }else {
            this.periodH = "";
            this.periodM = " - " + pd.getMinutes() + " " + labelMin;
        }
        // Under a minute, seconds take the place of minutes; an hour part set above is kept
        // alongside them.
        if(pd.getMinutes()<1){
            this.periodM = "";
            this.periodS = " - " + pd.getSeconds() + " " + labelSecond;
            // Seconds below 1 with no day or hour left means the start time has arrived or passed,
            // since a Period to a past time has negative fields.
            if(pd.getDays()<1 && pd.getHours()<1 && pd.getSeconds()<1){
                this.textView.setText(labelClosed);
                // Cancelling inside onTick stops further ticks, and flagDone keeps the open line
                // from replacing the closed label on this tick.
                this.cancel();
                this.flagDone = true;

                Message msg = this.handlerOpen.obtainMessage();
                Bundle bd = new Bundle();
                bd.putBoolean("open", false);
                msg.setData(bd);
                this.handlerOpen.sendMessage(msg);
            }
        }else {
            this.periodS = "";
            this.periodM = " - " + pd.getMinutes() + " " + labelMin;
        }
        if(!this.flagDone){
            // For 1 day 2 h 30 min this gives the open label, " : 1 " plus the day label, " - 2 "
            // plus the hour label, then " - 30 " plus the minute label.
            this.strOpen = this.labelOpen + " : " + this.periodD + this.periodH + this.periodM + this.periodS;
            this.textView.setText(this.strOpen);
        }
    }

    @Override
    public void onFinish() {
    }
}
