/*
 * Backs a grid where the user sets a score for each match with plus and minus buttons, one row per
 * MatchScore. Binding writes the titles, scores and id, and wires the four buttons to the match
 * shown in that row. Each button keeps its score within 0 to 10, redraws every row with
 * notifyDataSetChanged and tells the optional listener that something changed. randomAll and
 * clearAll set every score at once and also redraw, while add and removeAll only edit the list.
 * The type passed to the three-argument constructor picks the row layout.
 */
package com.jalvivel.game.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvivel.game.R;
import com.jalvivel.game.dao.MatchScore;

import java.util.List;
import java.util.Random;

public class GridScoreAdapter extends RecyclerView.Adapter<GridScoreAdapter.MatchViewHolder>{

    private List<MatchScore> matchList;
    private Context context;
    /**
     * Null with the two-argument constructor. Only "super-score" selects the super-score layout;
     * any other value, or null, gives item_match_score.
     */
    private String type;

    public GridScoreAdapter(List<MatchScore> matchList, Context context) {
        this.matchList = matchList;
        this.context = context;
    }

    /**
     * Each score is drawn from 0 to 5, since nextInt(6) excludes 6. A 5-5 draw becomes 4-4, so 5-5
     * never results, while draws such as 5-3 or 0-0 are kept.
     */
    public void randomAll(){
        for (MatchScore matchScore :
                matchList) {
            Random rand = new Random();

            int randomNumberResident = rand.nextInt(6);
            int randomNumberVisiteur = rand.nextInt(6);

            if (randomNumberResident == 5 && randomNumberVisiteur == 5) {
                randomNumberResident = 4;
                randomNumberVisiteur = 4;
            }

            matchScore.getResident().setScore(randomNumberResident);
            matchScore.getVisiteur().setScore(randomNumberVisiteur);
        }
        // One redraw after the loop updates all rows; the listener is not called from here.
        notifyDataSetChanged();
    }

    /**
     * Resets both scores of every match to 0 and redraws all rows, without calling the listener.
     */
    public void clearAll(){
        for (MatchScore matchScore :
                matchList) {
            matchScore.getResident().setScore(0);
            matchScore.getVisiteur().setScore(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the caller's list without a notify call, the same way add leaves notifying to its
     * caller.
     */
    public void removeAll(){
        matchList.clear();
    }

    public void add(MatchScore match) {
        matchList.add(match);
    }

    /**
     * Same as the two-argument constructor, plus the type that onCreateViewHolder reads to choose
     * the layout.
     */
    public GridScoreAdapter(List<MatchScore> matchList, Context context, String type) {
        this.matchList = matchList;
        this.context = context;
        this.type = type;
    }

    public interface OnClickListener {
       void onClick(boolean updated);
    }

    private OnClickListener clickListener;

    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public MatchViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = null;
        // type is null-checked before equals, so a null type falls through to the default layout
        // instead of throwing.
        if (type != null && type.equals("super-score")){
            itemView = LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.item_match_super_score,parent,false);
        }else{
            itemView = LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.item_match_score, parent, false);
        }

        return new MatchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MatchViewHolder holder, int position) {
        // Declared final so the click handlers below can capture it. Each bind replaces the row's
        // listeners, so a recycled row acts on the match it now shows, not on the one it showed
        // before.
        final MatchScore match = matchList.get(position);

        holder.textViewResident.setText(match.getResident().getTitle());
        holder.textViewScoreResident.setText(match.getResident().getScore().toString());
        holder.textViewVisiteur.setText(match.getVisiteur().getTitle());
        holder.textViewScoreVisiteur.setText(match.getVisiteur().getScore().toString());
        // toString is called on each score and on the id, so a null in any of them throws
        // NullPointerException here.
        holder.textViewId.setText(match.getId().toString());

        holder.textViewPlusResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plusResident(match);
            }
        });
        holder.textViewMoinsResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moinsResident(match);
            }
        });
        holder.textViewPlusVisiteur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plusVisiteur(match);
            }
        });
        holder.textViewMoinsVisiteur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moinsVisiteur(match);
            }
        });
    }

    /**
     * Lower bound of 0: a tap at 0 changes nothing and triggers no redraw and no listener call.
     */
    private void moinsResident(MatchScore match){
        if (match.getResident().getScore() > 0) {
            match.getResident().setScore(match.getResident().getScore() - 1);
            // Redraws every row, not just this one, before telling the listener; from these four
            // methods the listener only ever receives true.
            notifyDataSetChanged();

            if (clickListener != null)
                clickListener.onClick(true);

        }
    }

    /**
     * Upper bound of 10: a tap at 9 gives 10 and notifies, while a tap at 10 does nothing.
     * randomAll stays within 0 to 5, so only these buttons reach 6 to 10.
     */
    private void plusResident(MatchScore match){
        if (match.getResident().getScore() < 10) {
            match.getResident().setScore(match.getResident().getScore() + 1);
            notifyDataSetChanged();

            if (clickListener != null)
                clickListener.onClick(true);

        }
    }

    /**
     * Same floor of 0 as moinsResident, applied to the visiteur score.
     */
    private void moinsVisiteur(MatchScore match){
        if (match.getVisiteur().getScore() > 0) {
            match.getVisiteur().setScore(match.getVisiteur().getScore() - 1);
            notifyDataSetChanged();

            if (clickListener != null)
                clickListener.onClick(true);

        }
    }

    /**
     * Same cap of 10 as plusResident, applied to the visiteur score.
     */
    private void plusVisiteur(MatchScore match){
        if (match.getVisiteur().getScore() < 10) {
            match.getVisiteur().setScore(match.getVisiteur().getScore() + 1);
            notifyDataSetChanged();

            if (clickListener != null)
                clickListener.onClick(true);

        }
    }

    public int getItemCount() {
        return matchList.size();
    }

    public class MatchViewHolder extends RecyclerView.ViewHolder {

        View mView;
        public TextView textViewId;
        public TextView textViewResident;
        public TextView textViewVisiteur;
        public TextView textViewScoreResident;
        public TextView textViewScoreVisiteur;
        public TextView textViewMoinsResident;
        public TextView textViewMoinsVisiteur;
        public TextView textViewPlusResident;
        public TextView textViewPlusVisiteur;

        /**
         * The ids come from whichever layout onCreateViewHolder inflated, so both layouts need all
         * nine of them. A missing id leaves its field null, and binding then throws.
         */
        public MatchViewHolder(View v) {
            super(v);
            mView = v;
            textViewId = (TextView) mView.findViewById(R.id.textViewMatchId);
            textViewResident = (TextView) mView.findViewById(R.id.textViewResident);
            textViewVisiteur = (TextView) mView.findViewById(R.id.textViewVisiteur);
            textViewScoreResident = (TextView) mView.findViewById(R.id.textViewScoreResident);
            textViewScoreVisiteur = (TextView) mView.findViewById(R.id.textViewScoreVisiteur);
            textViewMoinsResident = (TextView) mView.findViewById(R.id.textViewMoinsResident);
            textViewMoinsVisiteur = (TextView) mView.findViewById(R.id.textViewMoinsVisiteur);
            textViewPlusResident = (TextView) mView.findViewById(R.id.textViewPlusResident);
            textViewPlusVisiteur = (TextView) mView.findViewById(R.id.textViewPlusVisiteur);
        }
    }
}
