/*
 * Counts down to a fixed deadline dt and writes days, hours, minutes and seconds as two-digit
 * strings into four TextViews. Each tick measures from the current clock to dt rather than using
 * millisUntilFinished, so the display follows the real deadline whatever duration the timer was
 * started with. Once dt has passed it writes 00 to the hour, minute and second views, cancels
 * itself and posts a message with open=false to handlerOpen for the owning screen. flagDone then
 * keeps the normal update from overwriting those zeros.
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

public class GrilleScoreSplitCountdownTimer extends CountDownTimer {
    private final DateTime dt;
    private final TextView textViewD;
    private final TextView textViewH;
    private final TextView textViewM;
    private final TextView textViewS;
    private final Context applicationContext;
    private String periodD;
    private String periodH;
    private String periodM;
    private String periodS;
    private String labelDay,labelMin,labelHour,labelSecond,labelClosed,strOpen;
    private boolean flagDone;
    private final Handler handlerOpen;

    public GrilleScoreSplitCountdownTimer(long millisInFuture, long countDownInterval, TextView textViewD, TextView textViewH, TextView textViewM, TextView textViewS, DateTime dt, Context applicationContext, Handler handlerOpen) {
        super(millisInFuture, countDownInterval);
        this.textViewD = textViewD;
        this.textViewH = textViewH;
        this.textViewM = textViewM;
        this.textViewS = textViewS;
        this.dt = dt;
        this.applicationContext = applicationContext;
        this.labelDay = applicationContext.getString(R.string.label_day);
        this.labelMin = applicationContext.getString(R.string.label_min);
        this.labelHour = applicationContext.getString(R.string.label_hour);
        this.labelSecond = applicationContext.getString(R.string.label_second);
        // The literal "00" serves both as the closed value and as the day field when under a day
        // remains.
        this.labelClosed = "00";
        this.flagDone = false;
        this.handlerOpen = handlerOpen;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // With a null dt the tick does nothing and the views keep their previous text.
        if(this.dt!=null){
            DateTime dt1 = new DateTime();
            // PeriodType.dayTime keeps days as the largest unit, so 2 days 3 h 5 min 9 s gives
            // days 2, hours 3, minutes 5 and seconds 9 rather than folding time into weeks or
            // months.
            Period pd = new Period(dt1, this.dt, PeriodType.dayTime());
            if(this.dt.isBeforeNow()){
                this.textViewH.setText(labelClosed);
                this.textViewM.setText(labelClosed);
                this.textViewS.setText(labelClosed);
                // Cancelling here stops further ticks; onFinish is empty, so this branch is the
                // only place the closed state is reached.
                this.cancel();
                this.flagDone = true;

                // The screen reads "open" from the message data and disables validation on false.
                Message msg = this.handlerOpen.obtainMessage();
                Bundle bd = new Bundle();
                bd.putBoolean("open", false);
                msg.setData(bd);
                this.handlerOpen.sendMessage(msg);
            }else {
                // Hours are formatted the same way in both branches; only the day field differs.
                // For example, 1 day 4 h gives 01 and 04, while 4 h 30 min gives 00, 04 and 30.
                if(pd.getDays()>0){
                    this.periodD = String.format("%02d", pd.getDays());
                    this.periodH = String.format("%02d", pd.getHours());
                }else {
                    this.periodD = labelClosed;
                    this.periodH = String.format("%02d", pd.getHours());
                }

                this.periodM = String.format("%02d", pd.getMinutes());
                this.periodS = String.format("%02d", pd.getSeconds());
            }
            if(!this.flagDone){
                // strOpen runs the hour, minute and second digits together, e.g. 040930, without
                // the day field.
                this.strOpen = this.periodH + this.periodM + this.periodS;
                this.textViewD.setText(this.periodD);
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
