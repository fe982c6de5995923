package com.jalvivel.game.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvivel.game.R;
import com.jalvivel.game.dao.Match;

import java.util.List;
import java.util.Random;

/**
 * Backs a grid of matches where each match has exactly one of three outcomes (resident, draw,
 * visitor) selected, or none. The list is held by reference, so changes made here are seen by the
 * caller.
 */
public class GrilleAdapter extends RecyclerView.Adapter<GrilleAdapter.MatchViewHolder> {

    private Context context;
    private List<Match> matchList;
    private GrilleAdapter.OnClickListener clickListener;

    public GrilleAdapter(List<Match> matchList, Context context) {
        this.matchList = matchList;
        this.context = context;

    }

    /**
     * Empties the caller's list in place. No notify call is made here, so the caller must refresh
     * the view.
     */
    public void removeAll() {
        this.matchList.clear();
    }

    /**
     * Told whether every match in the grid now has an outcome selected.
     */
    public interface OnClickListener {

        void onClick(boolean isComplete);
    }

    public void setClickListener(GrilleAdapter.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public MatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match, parent, false);
        return new MatchViewHolder(parent.getContext(), view);
    }

    /**
     * All three backgrounds are set on every bind, on or off. A recycled holder could otherwise
     * keep the highlight of the match it showed before.
     */
    @Override
    public void onBindViewHolder(MatchViewHolder holder, int position) {
        final Match match = matchList.get(position);

        holder.setId(match.getId() );
        holder.setResidentTitle(match.getResident().getTitle());
        holder.setVisiteurTitle(match.getVisiteur().getTitle());

        if (match.getResident().isChecked()) {
            checkResident(holder);
        } else {
            uncheckResident(holder);
        }

        if (match.getNul().isChecked()) {
            checkNul(holder);
        } else {
            uncheckNul(holder);
        }

        if (match.getVisiteur().isChecked()) {
            checkVisiteur(holder);
        } else {
            uncheckVisiteur(holder);
        }

        // The listeners capture the bound Match rather than the position. A click always updates
        // the match that was shown in this row.
        holder.textViewCheckResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectResident(match);
            }
        });

        holder.textViewCheckNul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNul(match);
            }
        });

        holder.textViewCheckVisiteur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectVisiteur(match);
            }
        });
    }

    /**
     * Clears only its own cell. The check* methods set all three cells at once.
     */
    private void uncheckVisiteur(MatchViewHolder holder) {
        holder.textViewCheckVisiteur.setBackgroundResource(R.drawable.bg_match_off);
    }

    private void uncheckNul(MatchViewHolder holder) {
        holder.textViewCheckNul.setBackgroundResource(R.drawable.bg_match_off);
    }

    private void uncheckResident(MatchViewHolder holder) {
        holder.textViewCheckResident.setBackgroundResource(R.drawable.bg_match_off);
    }

    /**
     * A grid is valid when no match has all three outcomes unchecked. An empty list is therefore
     * valid.
     */
    public boolean isValid() {
        boolean b = true;

        for (Match match : matchList) {
            if (!match.getNul().isChecked()
                    && !match.getVisiteur().isChecked()
                    && !match.getResident().isChecked()) {
                b = false;
            }
        }

        return b;
    }

    /**
     * Picks one outcome per match, each with equal chance. nextInt(3) returns 0, 1 or 2, which map
     * to resident, draw and visitor in that order.
     */
    public void randomAll() {

        // Each select* call notifies the view and fires the listener with the current isValid().
        // During the loop the listener can receive false for matches not yet filled.
        for (Match m : matchList) {
            int selected = new Random().nextInt(3);

            switch (selected) {
                case 0:
                    selectResident(m);
                    break;
                case 1:
                    selectNul(m);
                    break;
                case 2:
                    selectVisiteur(m);
                    break;
            }
        }
        // Every match now has an outcome, so the final callback passes true without calling
        // isValid().
        notifyDataSetChanged();

        if(clickListener!=null) {
            clickListener.onClick(true);
        }
    }

    /**
     * After this no match has an outcome, so the listener gets false unconditionally. This holds
     * even for an empty list, which isValid() would report as true.
     */
    public void clearAll() {
        for (Match m : matchList) {
            m.getResident().setChecked(false);
            m.getNul().setChecked(false);
            m.getVisiteur().setChecked(false);
        }
        notifyDataSetChanged();

        if(clickListener!=null)
            clickListener.onClick(false);
    }

    /**
     * Sets resident and clears the other two outcomes, so at most one outcome per match is
     * checked. It redraws the whole list because only the Match is known here, not its position.
     */
    public void selectResident(Match m) {
        m.getResident().setChecked(true);
        m.getNul().setChecked(false);
        m.getVisiteur().setChecked(false);
        notifyDataSetChanged();

        if(clickListener!=null)
            clickListener.onClick(isValid());
    }


    /**
     * Mirrors the model state of selectResident: this cell is on and the other two are off.
     */
    public void checkResident(MatchViewHolder holder) {
        holder.textViewCheckVisiteur.setBackgroundResource(R.drawable.bg_match_off);
        holder.textViewCheckNul.setBackgroundResource(R.drawable.bg_match_off);
        holder.textViewCheckResident.setBackgroundResource(R.drawable.bg_match_on);
    }

    /**
     * Same exclusivity rule as selectResident, with draw as the chosen outcome.
     */
    public void selectNul(Match m) {
        m.getResident().setChecked(false);
        m.getNul().setChecked(true);
        m.getVisiteur().setChecked(false);
        notifyDataSetChanged();

        if(clickListener!=null)
            clickListener.onClick(isValid());
    }

    public void checkNul(MatchViewHolder holder) {
        holder.textViewCheckVisiteur.setBackgroundResource(R.drawable.bg_match_off);
        holder.textViewCheckNul.setBackgroundResource(R.drawable.bg_match_on);
        holder.textViewCheckResident.setBackgroundResource(R.drawable.bg_match_off);
    }

    /**
     * Same exclusivity rule as selectResident, with visitor as the chosen outcome.
     */
    public void selectVisiteur(Match m) {
        m.getResident().setChecked(false);
        m.getNul().setChecked(false);
        m.getVisiteur().setChecked(true);
        notifyDataSetChanged();

        if(clickListener!=null)
            clickListener.onClick(isValid());
    }

    public void checkVisiteur(MatchViewHolder holder) {
        holder.textViewCheckVisiteur.setBackgroundResource(R.drawable.bg_match_on);
        holder.textViewCheckNul.setBackgroundResource(R.drawable.bg_match_off);
        holder.textViewCheckResident.setBackgroundResource(R.drawable.bg_match_off);
    }

    @Override
    public int getItemCount() {
        return this.matchList.size();
    }

    public void add(Match m) {
        this.matchList.add(m);
    }

    public class MatchViewHolder extends RecyclerView.ViewHolder {
        View mView;

        public TextView textViewCheckVisiteur;
        public TextView textViewCheckNul;
        public TextView textViewCheckResident;

        public TextView textViewVisiteur;
        public TextView textViewResident;
        public TextView textViewId;

        public MatchViewHolder(Context context, View itemView) {
            super(itemView);

            mView = itemView;

            textViewCheckResident = (TextView) mView.findViewById(R.id.textViewCheckResident);
            textViewCheckNul = (TextView) mView.findViewById(R.id.textViewCheckNul);
            textViewCheckVisiteur = (TextView) mView.findViewById(R.id.textViewCheckVisiteur);
            textViewId = (TextView) mView.findViewById(R.id.textViewMatchId);
            textViewResident = (TextView) mView.findViewById(R.id.textViewMatchResident);
            textViewVisiteur = (TextView) mView.findViewById(R.id.textViewMatchVisiteur);
        }

        /**
         * The id must be non-null, because toString() is called on it directly.
         */
        public void setId(Long id ) {
            textViewId.setText(id.toString());
        }

        public void setVisiteurTitle(String title) {
            textViewVisiteur.setText(title);

        }

        public void setResidentTitle(String title) {
            textViewResident.setText(title);
        }
    }

    public Match getMatch(int position) {
        return this.matchList.get(position);
    }

    public List<Match> getMatchList() { return this.matchList;}
}
