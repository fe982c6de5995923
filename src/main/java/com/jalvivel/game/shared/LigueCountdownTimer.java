/*
 * Counts down to dt in a single TextView as one phrase of hours, minutes and seconds, with whole
 * days folded into the hours. Each tick recomputes the remaining time from the current clock. Once
 * dt is past it shows the closed label from resources, cancels itself and sets flagDone so the
 * phrase is not written over it.
 */
package com.jalvivel.game.shared;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

import com.jalvivel.game.R;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class LigueCountdownTimer extends CountDownTimer {
    private final DateTime dt;
    private final TextView textView;
    private final Context applicationContext;
    private String periodH;
    private String periodM;
    private String periodS;
    private String periodD;
    private String labelMin,labelHour,labelSecond,strOpen,labelClosed;
    private boolean flagDone;
    private final Handler handlerOpen;

    public LigueCountdownTimer(long millisInFuture, long countDownInterval, TextView textView, DateTime dt, Context applicationContext, Handler handlerOpen) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.dt = dt;
        this.applicationContext = applicationContext;
        this.labelMin = applicationContext.getString(R.string.label_min);
        this.labelHour = applicationContext.getString(R.string.label_hour);
        this.labelSecond = applicationContext.getString(R.string.label_second);
        this.labelClosed = applicationContext.getString(R.string.label_closed);
        this.flagDone = false;
        this.handlerOpen = handlerOpen;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // With a null dt the tick does nothing and the text stays as it was.
        if(this.dt!=null){
            DateTime dt1 = new DateTime();
            Period pd = new Period(dt1, this.dt, PeriodType.dayTime());
            if(this.dt.isBeforeNow()){
                this.textView.setText(labelClosed);
                this.cancel();
                this.flagDone = true;
            }else {
                // The two branches space the hour part differently. With 2 days 3 h the text is 51
                // followed directly by labelHour, while with 3 h alone a space separates 3 from
                // labelHour.
                if(pd.getDays()>0){
                    int totalHours = (24 * pd.getDays()) + pd.getHours();
                    this.periodH = totalHours + labelHour;
                }else {
                    this.periodH = pd.getHours() + " " + labelHour;
                }
                // Minute and second parts each begin with a space and put their label straight
                // after the number, so the final look depends on the label strings.
                this.periodM = " " + pd.getMinutes() + labelMin;
                this.periodS = " " + pd.getSeconds() + labelSecond;
            }
            if(!this.flagDone){
                this.strOpen = this.periodH + this.periodM + this.periodS;
                this.textView.setText(this.strOpen);
            }
        }
    }

    @Override
    public void onFinish() {
    }
}
